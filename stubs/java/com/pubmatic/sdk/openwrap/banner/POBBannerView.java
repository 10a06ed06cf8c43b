/*
 * Stand-in for PubMatic's OpenWrap banner view (not served). A plain ad stand-in: no ad server is
 * here, so it never shows an ad.
 */
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class POBBannerView extends FrameLayout {
    public POBBannerView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
