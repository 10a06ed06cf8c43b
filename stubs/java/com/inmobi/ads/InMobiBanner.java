/*
 * Stand-in for InMobi's banner view: the one served InMobi SDK (7.2.7) has no destroy(), which the
 * app calls. A plain ad stand-in: no ad server is here, so it never shows an ad.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public final class InMobiBanner extends RelativeLayout {
    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
