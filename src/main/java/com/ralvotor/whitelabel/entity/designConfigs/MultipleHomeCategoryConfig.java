/*
 * Category ids for the home page, starting as an empty list.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

public class MultipleHomeCategoryConfig {
    public ArrayList<String> multiCategoryList = new ArrayList<>();

    public ArrayList<String> getMultiCategoryList() {
        return multiCategoryList;
    }
}
