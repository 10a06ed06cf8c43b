package com.ralvotor.whitelabel.entity.designConfigs;

/** How the app looks: home, menu, toolbar, colours, and the screens' own settings. */
public class DesignConfig {
    public String appBackgroundColor;
    public HomeConfig homeConfig = new HomeConfig();
    public MenuConfig menuConfig = new MenuConfig();
    public ToolbarConfig toolbarConfig = new ToolbarConfig();
    public AppUpgradeConfig appUpgradeConfig;
    public OtherCategoryConfig otherCategoryConfig = new OtherCategoryConfig();
    public MultipleHomeCategoryConfig multipleHomeCategoryConfig = new MultipleHomeCategoryConfig();
    public SsoLoginConfig ssoLogin = new SsoLoginConfig();
    public SectionConfig newsForMeConfig = new SectionConfig();

    public SsoLoginConfig getSsoLogin() {
        return ssoLogin;
    }

    public SectionConfig getNewsForMeConfig() {
        return newsForMeConfig;
    }

    public MultipleHomeCategoryConfig getMultipleHomeCategoryConfig() {
        return multipleHomeCategoryConfig;
    }

    /** Single sign-on: whether it is on, and whether the app asks the server about the user. */
    public static class SsoLoginConfig {
        public boolean ssoEnable;
        public boolean shouldHitApi;
        public boolean trackVolumeReadAfterLogin;

        public boolean isSsoEnable() {
            return ssoEnable;
        }

        public boolean isShouldHitApi() {
            return shouldHitApi;
        }

        public boolean isTrackVolumeReadAfterLogin() {
            return trackVolumeReadAfterLogin;
        }
    }
}
