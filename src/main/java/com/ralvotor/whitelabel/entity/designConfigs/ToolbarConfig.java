/*
 * The toolbar's settings: colours and logo as strings, the list of models, and the actions.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;

public class ToolbarConfig {
    public String toolbarType = "";
    public String toolbarColor;
    public String customToolbarColor;
    public String iconsColor;
    public String categoryLabelFontColor;
    public String appWideLogo;
    public int isReload;
    public boolean showBannerLogoinAllScreen;
    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();
    public ToolbarOrTabBarActions toolbarOrTabBarActions = new ToolbarOrTabBarActions();

    /** The toolbar's actions; their models are the toolbar's models unless the actions name their own. */
    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        // Only fills in when the actions have no models of their own. It assigns the same list
        // object, not a copy, so later changes made through either field show in both.
        if (toolbarOrTabBarActions.toolbarModels.isEmpty()) {
            toolbarOrTabBarActions.toolbarModels = toolbarModelArrayList;
        }
        return toolbarOrTabBarActions;
    }
}
