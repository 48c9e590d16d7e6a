/*
 * Manages a dropdown menu in a PopupWindow, built from MenuItem entries that callers add with
 * addMenuItem and mark with setSelectedPosition before calling showMenu. showMenu inflates a list,
 * fills an adapter with the item names and anchors the popup below the given view, also showing an
 * optional shadow overlay. dismissMenu hides both and clears the popup reference, which is what
 * isShowing tests. A selected item gets an underline as wide as its text. Clicking a row runs that
 * item's listener and then closes the menu.
 */
package com.ldf.be.view.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ldf.be.view.R;
import com.ldf.be.view.ui.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CustomMenu {

    private final Context context;
    /**
     * Shared with each adapter that showMenu builds, which reads names, selection state and
     * listeners from it by row position.
     */
    private final List<MenuItem> menuItems = new ArrayList<MenuItem>();

    /**
     * Set only between showMenu and dismissMenu; isShowing depends on this.
     */
    private PopupWindow popupWindow;

    /**
     * Optional view that is made visible while the menu is open and hidden again on dismiss.
     */
    private View shadowOverlay;

    public CustomMenu(Context context) {
        this.context = context;
    }

    public void setShadowOverlay(View shadowOverlay) {
        this.shadowOverlay = shadowOverlay;
    }

    public void showMenu(View view) {
        // A new popup is built on each call and the items are read now, so items added later
        // appear only on the next showMenu. Touches outside it go to the screen, whose shadow
        // overlay and header buttons close it through dismissMenu; the popup does not close itself.
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
        ListView listView = (ListView) layout.findViewById(R.id.menu_listview);
        listView.setDivider(null);
        setMenuListViewAdapter(listView, menuItems);
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(null);

        // The dimension resource moves the popup down from the anchor's bottom edge, and the
        // horizontal offset is 0.
        int menuShift = (int) context.getResources().getDimension(R.dimen.right_menu_top_offset);
        popupWindow.showAsDropDown(view, 0, menuShift);
        if (shadowOverlay != null) {
            shadowOverlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Call only while the menu is showing, because popupWindow is null before the first showMenu
     * and after each dismiss.
     */
    public void dismissMenu() {
        popupWindow.dismiss();
        if (shadowOverlay != null) {
            shadowOverlay.setVisibility(View.GONE);
        }
        popupWindow = null;
    }

    private void setMenuListViewAdapter(final ListView listView, final List<MenuItem> menuItems) {
        // Each name is placed in menu_item_text inside a menu_item row, and getView then styles
        // the rest of the row.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.menu_item, R.id.menu_item_text) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View root = super.getView(position, convertView, parent);

                View selectionLine = root.findViewById(R.id.menu_item_selection_line);
                View textMenuItem = root.findViewById(R.id.menu_item_text);
                // The text is measured without constraints so that the underline matches the
                // text's natural width rather than the row's width.
                textMenuItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                if (menuItems.get(position).isSelected()) {
                    ViewGroup.LayoutParams layoutParams = selectionLine.getLayoutParams();
                    layoutParams.width = textMenuItem.getMeasuredWidth();
                    selectionLine.setLayoutParams(layoutParams);
                    selectionLine.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the line's space in the layout, unlike GONE.
                    selectionLine.setVisibility(View.INVISIBLE);
                }
                // Handles clicks on the row view itself: it runs the item's action first and then
                // closes the menu.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuItems.get(position).getOnClickListener().onClick(v);
                        dismissMenu();
                    }
                });
                return root;
            }
        };

        // Names are added in list order, so adapter positions match the indexes in menuItems.
        for (MenuItem menuItem : menuItems) {
            arrayAdapter.add(menuItem.getName());
        }
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItems.get(position).getOnClickListener().onClick(view);
            }
        });
    }

    public boolean isShowing() {
        return popupWindow != null;
    }

    public void addMenuItem(MenuItem menuItem) {
        menuItems.add(menuItem);
    }

    /**
     * Upper-cases the first letter and lower-cases the rest, so "HOME" becomes "Home"; an empty
     * name throws StringIndexOutOfBoundsException.
     */
    public String getMenuItem(int index) {
        String text = menuItems.get(index).getName();
        text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
        return text;
    }

    /**
     * Every flag is cleared first so that at most one item stays selected; an out-of-range index
     * throws after the flags have already been cleared.
     */
    public void setSelectedPosition(int position) {
        for (MenuItem item : menuItems) {
            item.setSelected(false);
        }
        menuItems.get(position).setSelected(true);
    }

    /**
     * Empties the item list so it can be refilled before the next showMenu.
     */
    public void clearMenu() {
        menuItems.clear();
    }
}
