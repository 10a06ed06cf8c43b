package shared.core.app.kit.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import base.core.common.utils.ads.AdManager;

/** The bottom banner of a screen, under the main screen's name for it. */
public class BannerAdLoader extends AdManager {

    public BannerAdLoader(LinearLayout layout, Activity activity, boolean adaptive, String placement, boolean collapsible) {
        super(layout, activity, adaptive, placement, collapsible);
    }

    public void load() {
        loadBannerAd();
    }
}
