package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

/** Categories whose page is built another way (for example "brief"), by category id. */
public class OtherCategoryConfig {
    public boolean isOtherCatEnable;
    public ArrayList<String> catIdList = new ArrayList<>();
    public ArrayList<OtherConfigModel> otherConfigModelList = new ArrayList<>();
}
