/*
 * Stand-in for the Google Mobile Ads native ad (play-services-ads 20 and later, whose current
 * versions need newer AndroidX than this build takes). An ad service: it holds what the stand-in
 * ad network (ads.network.AdNetwork) filled, and nothing fills without a test's own call.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    private final String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }
}
