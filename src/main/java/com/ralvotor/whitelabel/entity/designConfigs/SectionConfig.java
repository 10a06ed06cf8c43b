package com.ralvotor.whitelabel.entity.designConfigs;

import java.io.Serializable;

/** A feature of the configuration that is switched on or off and shown under a title. */
public class SectionConfig implements Serializable {
    public boolean enable;
    public boolean status;
    public String title;

    public boolean isEnable() {
        return enable;
    }

    public boolean isStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
