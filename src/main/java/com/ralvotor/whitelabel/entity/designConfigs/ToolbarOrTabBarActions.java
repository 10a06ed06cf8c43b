/*
 * The action switches as public flags, with a list of models that starts empty.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;
import java.util.HashMap;

/** Which actions the toolbar (or tab bar) offers, and each action's model by key. */
public class ToolbarOrTabBarActions {
    public boolean isNotificationHub, isHome, isMenu, isFavourite, isSearch, isUnreadArticle, isLiveTv, isEPaper,
            isPopularPost, isPoll, isUserFeed, isGoodNews, isHoroscope, isSetting, isChooseLanguage, isSodyo,
            isLoginFeature, isLogoutFeature, isNewsForMe;
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();

    /**
     * Builds a new map on every call. When two models share a key, the later one in the list wins,
     * and a null key is kept as a HashMap entry.
     */
    public HashMap<String, ToolbarModel> getToolbarModelHashMap() {
        HashMap<String, ToolbarModel> map = new HashMap<>();
        for (ToolbarModel model : toolbarModels) {
            map.put(model.getKey(), model);
        }
        return map;
    }
}
