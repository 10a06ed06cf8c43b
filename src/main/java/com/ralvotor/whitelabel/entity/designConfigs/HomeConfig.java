package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

/** The home page: its name and icon, and the categories shown as its sections. */
public class HomeConfig {
    public boolean status;
    public boolean renderSubHome;
    public String homeCatName;
    public String homeCatIcon;
    public ArrayList<String> homeSectionsList = new ArrayList<>();
    public ArrayList<String> homeSectionsHorizantolCatList = new ArrayList<>();

    public ArrayList<String> getHomeSectionsHorizantolCatList() {
        return homeSectionsHorizantolCatList;
    }
}
