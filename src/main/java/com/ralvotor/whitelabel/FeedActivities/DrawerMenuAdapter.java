/*
 * Supplies an expandable list with the drawer's categories: groups are the top-level categories
 * and children are their subCategories, with a null list read as none. Group rows show the name,
 * the icon and the menu text colour from AppConfiguration, and only the row at tabIndexes[0] is
 * bold. Rows whose type is ssologin get a clickable icon that reports the tap through
 * MenuChangeListener, leaving the reaction to the listener.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;

import java.util.ArrayList;

/**
 * The drawer's menu: each category a group, its sub-categories the children. The group at
 * tabIndexes[0] shows as selected; the sign-in entry's picture opens login or the profile.
 */
public class DrawerMenuAdapter extends BaseExpandableListAdapter {
    private final MainActivityNewDesign activity;
    private final ArrayList<Category> categories;
    /**
     * Shared array read on every bind. Only element 0 is used, as the selected group position, and
     * null means no group is bold.
     */
    private final int[] tabIndexes;
    private final MenuChangeListener listener;

    /**
     * Fired when the sign-in entry's icon is tapped; it carries no detail about which row was
     * tapped.
     */
    public interface MenuChangeListener {
        void onChange();
    }

    public DrawerMenuAdapter(MainActivityNewDesign activity, ArrayList<Category> categories, int[] tabIndexes,
                             MenuChangeListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.tabIndexes = tabIndexes;
        this.listener = listener;
    }

    /**
     * A leaf category with a null list counts as having no children, so counts and lookups give
     * zero instead of failing.
     */
    private static ArrayList<Category> children(Category category) {
        return category.subCategories == null ? new ArrayList<>() : category.subCategories;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(categories.get(groupPosition)).size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return children(categories.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so the list must not rely on them across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Read from the configuration on every bind. A null or empty string falls back to black; any
     * other value must be a colour string that Color.parseColor accepts, such as "#333333", or it
     * throws.
     */
    private int textColor() {
        MenuConfig config = AppConfiguration.getInstance(activity).design.menuConfig;
        return TextUtils.isEmpty(config.colorForMenuText) ? Color.BLACK : Color.parseColor(config.colorForMenuText);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.drawer_group_item, parent, false);
        Category category = getGroup(groupPosition);
        TextView title = view.findViewById(R.id.drawer_group_title);
        title.setText(category.Name);
        title.setTextColor(textColor());
        // With tabIndexes {2}, group 2 is bold and every other group is normal. Setting NORMAL
        // explicitly matters because a recycled view keeps its last typeface.
        boolean selected = tabIndexes != null && tabIndexes[0] == groupPosition;
        title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        ImageView icon = view.findViewById(R.id.drawer_group_icon);
        if (!TextUtils.isEmpty(category.icon)) {
            Glide.with(icon).load(category.icon).into(icon);
        } else {
            // Clearing the image keeps a recycled row from showing another category's icon.
            icon.setImageDrawable(null);
        }
        // The listener and clickability are set on every bind, so a recycled view that once held
        // the sign-in entry loses both. The type match ignores case.
        icon.setOnClickListener("ssologin".equalsIgnoreCase(category.type) ? v -> listener.onChange() : null);
        icon.setClickable("ssologin".equalsIgnoreCase(category.type));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.drawer_child_item, parent, false));
        view.setText(getChild(groupPosition, childPosition).Name);
        view.setTextColor(textColor());
        return view;
    }
}
