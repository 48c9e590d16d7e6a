/*
 * Feeds a read-only tutorial list whose rows pair each hint string from a resource array with
 * white-tinted icons taken from the main menu. Row 0 is a double row that shows the icons of menu
 * entries 0 and 1 beside its hint. Each later row shows one icon, shifted by one so that it skips
 * the entry row 0 already used. Single rows cache their views in a ViewHolder stored as the view
 * tag, while the double row is inflated fresh each time and has no tag. The menu must therefore
 * hold at least one more entry than there are hints.
 */
package com.ldf.be.view.ui.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldf.be.view.R;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.utils.UIUtils;

public class TutorialMenuListAdapter extends ArrayAdapter<String> {
    private final static int TYPE_DOUBLE_ITEM = 0;
    private final static int TYPE_SINGLE_ITEM = 1;
    private Context context;
    private String[] tutorialHints;
    private MainMenu menu;

    public TutorialMenuListAdapter(Context context, int textViewResourceId, MainMenu menu) {
        // The resource id is passed to the superclass, but the row count and items come from
        // tutorialHints and not from the ArrayAdapter's own list.
        super(context, textViewResourceId);
        this.context = context;
        this.menu = menu;
        tutorialHints = context.getResources().getStringArray(R.array.tutorial_menu);
    }

    @Override
    public int getCount() {
        return tutorialHints.length;
    }

    @Override
    public String getItem(int position) {
        return tutorialHints[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list only displays the hints and no row can be selected or
        // clicked.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The type constant is also used as a position test: only position 0 equals
        // TYPE_DOUBLE_ITEM, so it is the only double row.
        return position == TYPE_DOUBLE_ITEM ? TYPE_DOUBLE_ITEM : TYPE_SINGLE_ITEM;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // A recycled view without a tag can only be a double row, which never sets one, so it
        // cannot serve as a single row and a fresh view is inflated.
        if (convertView == null || convertView.getTag() == null) {
            if (type == TYPE_SINGLE_ITEM) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tutorial_menu_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            if (type == TYPE_DOUBLE_ITEM) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tutoria_menu_item_double, null);
                ((ImageView) convertView.findViewById(R.id.icon1)).setImageDrawable(UIUtils.getColoredIcon(context, menu.get(position).getIconId(), android.R.color.white));
                ((ImageView) convertView.findViewById(R.id.icon2)).setImageDrawable(UIUtils.getColoredIcon(context, menu.get(position + 1).getIconId(), android.R.color.white));
                ((TextView) convertView.findViewById(R.id.title)).setText(tutorialHints[position]);
            }

        } else {
            // The double row keeps no holder, so it is rebuilt from its layout every time instead
            // of being reused.
            if (type == TYPE_DOUBLE_ITEM) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tutoria_menu_item_double, null);
                ((ImageView) convertView.findViewById(R.id.icon1)).setImageDrawable(UIUtils.getColoredIcon(context, menu.get(position).getIconId(), android.R.color.white));
                ((ImageView) convertView.findViewById(R.id.icon2)).setImageDrawable(UIUtils.getColoredIcon(context, menu.get(position + 1).getIconId(), android.R.color.white));
                ((TextView) convertView.findViewById(R.id.title)).setText(tutorialHints[position]);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every path that reaches this point for a single row has set viewHolder, either on a new
        // view or from the recycled view's tag.
        if (type == TYPE_SINGLE_ITEM) {
            viewHolder.text.setText(tutorialHints[position]);
            // This skips menu entry 1, which the double row already shows; for example, row 2
            // shows menu.get(3).
            position = position == 0 ? position : position + 1;
            viewHolder.iconView.setImageDrawable(UIUtils.getColoredIcon(context, menu.get(position).getIconId(), android.R.color.white));
        }


        return convertView;

    }

    /**
     * Caches the title and icon views of a single row so that a recycled view does not repeat its
     * findViewById lookups.
     */
    public class ViewHolder {
        public TextView text;
        public ImageView iconView;

        public ViewHolder(View v) {
            text = (TextView) v.findViewById(R.id.title);
            iconView = (ImageView) v.findViewById(R.id.icon);
        }
    }
}
