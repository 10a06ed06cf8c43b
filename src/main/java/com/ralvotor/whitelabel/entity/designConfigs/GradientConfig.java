/*
 * A single gradient switch for the menu.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

public class GradientConfig {
    public boolean gradientStatus;
}
