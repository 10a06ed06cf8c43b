package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/** An entry of a toolbar action's popup menu (the user menu: redeem, profile, logout). */
public class SubActionsToolbarModel implements Serializable {
    public String key;
    public String webLink;

    public String getKey() {
        return key;
    }

    public String getWebLink() {
        return webLink;
    }
}
