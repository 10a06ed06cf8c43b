/*
 * The model of one toolbar or tab-bar action. It is Serializable, and so is every type it holds
 * (Category and SubActionsToolbarModel), so the whole action with its popup entries can go into an
 * Intent or Bundle.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** One action of the toolbar or tab bar: its key, order, icon, and how it shows ("always", "never"). */
public class ToolbarModel implements Serializable {
    public String key;
    public String action;
    public String title;
    public String icon;
    public String webLink;
    public String toolTipMessage;
    public int order;
    public int menuId;
    public Category toolbarCatObject;
    /**
     * Starts as an empty list, so the getter gives an empty popup, not null, unless a null is
     * stored. The getter returns this same list, so any change a caller makes shows in the model.
     */
    public ArrayList<SubActionsToolbarModel> subActionsToolbarModel = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getToolTipMessage() {
        return toolTipMessage;
    }

    public int getOrder() {
        return order;
    }

    public int getMenuId() {
        return menuId;
    }

    public Category getToolbarCatObject() {
        return toolbarCatObject;
    }

    public ArrayList<SubActionsToolbarModel> getSubActionsToolbarModel() {
        return subActionsToolbarModel;
    }
}
