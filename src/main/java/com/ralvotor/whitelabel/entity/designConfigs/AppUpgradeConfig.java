package com.ralvotor.whitelabel.entity.designConfigs;

/** How the app offers a newer version: "flexible" or "immediate", and what triggers the check. */
public class AppUpgradeConfig {
    public String type;
    public String triggerType;
    public String packageName;

    public String getType() {
        return type;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getPackageName() {
        return packageName;
    }
}
