package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.LinkedList;
import java.util.Queue;

import ads.network.AdNetwork;

/** Loads the feed's native ads; the time of the last fill is kept as "unified_time_saved". */
public class ScreenHelper {
    static final String NATIVE_PLACEMENT = "feed_native";

    public interface AdsCallback {
        void onAdsLoaded(Queue<NativeAd> ads);
    }

    /** Asks for count ads; the callback gets the queue each time one more arrives. */
    public void loadAds(Context context, int count, AdsCallback callback, boolean videoAds, boolean personalised) {
        Queue<NativeAd> ads = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            AdNetwork.request(NATIVE_PLACEMENT, ad -> {
                ads.add(new NativeAd(ad.headline));
                context.getSharedPreferences(ScreenHelper.class.getName(), Context.MODE_PRIVATE).edit()
                        .putLong("unified_time_saved", System.currentTimeMillis()).apply();
                callback.onAdsLoaded(ads);
            });
        }
    }
}
