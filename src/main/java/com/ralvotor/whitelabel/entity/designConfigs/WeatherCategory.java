package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

/** The weather card of the feed. */
public class WeatherCategory extends BannerCategory {
}
