/*
 * Feeds a MainMenu into an Android expandable list, with each top-level entry as a group and its
 * submenu entries as children. Group and child rows follow the same ViewHolder pattern: a row is
 * inflated once and its holder is kept in the view tag. On every bind the default state-list
 * styling is applied first, and the selected styling may then overwrite it. Selection is decided
 * by comparing item modes with the menu's selected mode, so the adapter reads selection state from
 * MainMenu but never sets it.
 */
package com.ldf.be.view.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ldf.be.view.R;
import com.ldf.be.view.utils.UIUtils;

public class MenuListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private MainMenu menu;
    private int selectedGroup;
    /**
     * Updated as a side effect of getChildrenCount, so it reflects the last group the list asked
     * about rather than any click.
     */
    private boolean isSubMenuSelected = false;
    private boolean isGroupExpanded = false;

    public MenuListAdapter(Context context, MainMenu menu) {
        this.context = context;
        this.menu = menu;
    }
    
    public boolean isSubMenuSelected() {
        return isSubMenuSelected;
    }

    public void setItemSelected(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public boolean isGroupExpanded() {
        return isGroupExpanded;
    }

    public int getCurrentMode() {
        return menu.getSelectedItem();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so every attribute set below must be set again on each bind. That is
        // why the default styling is applied unconditionally before the selection check.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_group_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iconView.setImageDrawable(UIUtils.getDrawableStateList(convertView.getContext(),
                menu.get(groupPosition).getIconId(), R.color.red_color));
        holder.text.setText(menu.get(groupPosition).getTitleId());
        holder.text.setTextColor(UIUtils.getMenuTextColorStateList(context));
        holder.backgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_item_background_selector));
        // The expand indicator shows only for entries with children. INVISIBLE rather than GONE
        // keeps the space the indicator occupies in the row.
        if (!menu.get(groupPosition).submenuItems.isEmpty()) {
            int indicator = isExpanded? R.drawable.main_menu_group_expanded : R.drawable.main_menu_group_collapsed;
            holder.indicatorView.setImageResource(indicator);
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }
        // Highlights the group whose mode matches the selection, or the follow group when any
        // social child is selected. Position 0, the connection entry, is never highlighted, even
        // when mode 0 is selected. For example, selected mode 12 highlights the follow group here
        // and the second child in getChildView.
        if ((menu.get(groupPosition).getMode() == menu.getSelectedItem() ||
                (menu.get(groupPosition).getMode() == MainMenu.MODE_FOLLOW) && menu.isSubMenuSelected()) &&
                groupPosition != 0) {
            holder.iconView.setImageDrawable(UIUtils.getColoredIcon(convertView.getContext(),
                    menu.get(groupPosition).getIconId(), R.color.red_color));
            holder.text.setTextColor(context.getResources().getColor(R.color.menu_text_selected));
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.menu_background_selected));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_child_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(menu.get(groupPosition).get(childPosition).getTitleId());
        holder.iconView.setImageDrawable(UIUtils.getDrawableStateList(convertView.getContext(),
                menu.get(groupPosition).get(childPosition).getIconId(), R.color.red_color));
        holder.text.setTextColor(UIUtils.getMenuTextColorStateList(context));
        holder.backgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_item_background_selector));
        // Compares the child's mode rather than its position with the selected mode, so the
        // highlight does not depend on where the follow group sits.
        if (menu.get(groupPosition, childPosition).getMode() == menu.getSelectedItem()) {
            holder.iconView.setImageDrawable(UIUtils.getColoredIcon(convertView.getContext(),
                    menu.get(groupPosition).get(childPosition).getIconId(), R.color.red_color));

            holder.text.setTextColor(context.getResources().getColor(R.color.menu_text_selected));
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.menu_background_selected));
        }
        return convertView;
    }

    @Override
    public MainMenuItem getChild(int groupPosition, int childPosition) {
        return menu.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position 9 is compared literally, so the flag becomes true only when the list queries
        // the group at index 9, whichever entry sits there.
        isSubMenuSelected = groupPosition == 9;
        return menu.get(groupPosition).submenuItems.size();
    }

    @Override
    public MainMenuItem getGroup(int groupPosition) {
        return menu.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return menu.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The list calls these when a group collapses or expands. The single flag records only the
     * latest change and is not tracked per group.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        isGroupExpanded = false;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        isGroupExpanded = true;
        super.onGroupExpanded(groupPosition);
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    /**
     * Caches the four views looked up in each row so binding avoids repeated findViewById calls.
     * Both row layouts need all four ids, otherwise the matching fields stay null.
     */
    public class ViewHolder {
        public TextView text;
        public ImageView iconView;
        public ImageView indicatorView;
        public RelativeLayout backgroundView;

        public ViewHolder(View v) {
            text = (TextView) v.findViewById(R.id.title);
            iconView = (ImageView) v.findViewById(R.id.icon);
            indicatorView = (ImageView) v.findViewById(R.id.expandableIcon);
            backgroundView = (RelativeLayout) v.findViewById(R.id.background_layout);
        }
    }
}
