/*
 * The design of a category page, with sectionType made up front.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import java.io.Serializable;

public class OtherConfigModel implements Serializable {
    public Design otherCategoryConfigDesign = new Design();

    public static class Design implements Serializable {
        public String sectionType;
    }
}
