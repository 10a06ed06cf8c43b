/*
 * The menu's settings. Its colours are kept mostly as strings, and the nested strip and toolbar
 * actions are created up front, so their getters are not null by default. Only the bottom strip
 * turns its colour strings into ints, through one helper.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.graphics.Color;
import android.text.TextUtils;

import com.ralvotor.whitelabel.entity.BottomStripActions;

import java.util.ArrayList;

/** The menu: its type ("LeftSlidingMenuDrawer", "TabBarMenu" or "TopTabsPagerMenu"), colours and strips. */
public class MenuConfig {
    public String type;
    public int logo;
    public boolean showAllCat;
    public boolean isSubMenuAsTabsEnabled;
    public String colorForMenu;
    public String colorForMenuText;
    public String colorForHorizontalMenu;
    public String horizontalMenuTextColor;
    public String colorForHorizontalDrawerSelector;
    public String bottomBackgroundColor;
    public String bottomSelectedIconColor;
    public String bottomUnselectedIconColor;
    public int horizontalMenuTextSize;
    public int height;
    public int bottomBarheight;
    /**
     * Created up front, so menu code can read gradientStatus without a null check.
     */
    public GradientConfig gradientConfig = new GradientConfig();
    public BottomStripConfig bottomStripConfig = new BottomStripConfig();
    public ToolbarOrTabBarActions toolbarOrTabBarActions = new ToolbarOrTabBarActions();

    public int getBottomBarheight() {
        return bottomBarheight;
    }

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        return toolbarOrTabBarActions;
    }

    /** The four shortcut slots below the feed; colours are "#RRGGBB", 0 when not set. */
    public static class BottomStripConfig {
        public boolean status;
        public String backgroundColor;
        public String selectedColor;
        public String unselectedColor;
        public ArrayList<BottomStripActions> bottomStripActions = new ArrayList<>();

        /**
         * An empty or null string gives 0, which is transparent in ARGB. Any other string goes to
         * Color.parseColor, which accepts forms like "#FF0000" or "red" but throws
         * IllegalArgumentException for something like "#12".
         */
        private static int color(String value) {
            return TextUtils.isEmpty(value) ? 0 : Color.parseColor(value);
        }

        public boolean isStatus() {
            return status;
        }

        /**
         * The string is parsed again on every call and nothing is cached, so a changed field shows
         * on the next call.
         */
        public int getBackgroundColor() {
            return color(backgroundColor);
        }

        public int getSelectedColor() {
            return color(selectedColor);
        }

        public int getUnselectedColor() {
            return color(unselectedColor);
        }

        public ArrayList<BottomStripActions> getBottomStripActions() {
            return bottomStripActions;
        }
    }
}
