package base.core.common.utils.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.android.R;
import com.google.android.gms.ads.AdSize;

import ads.network.AdNetwork;

/**
 * The banner ads of a screen: its bottom banner (by placement name) and the sized slots within the
 * screen (by ad unit), each shown when the ad network fills it.
 */
public class AdManager {
    /** Told once a slot's request is over, filled or not. */
    public interface AdLoadListener {
        void onAdLoadFinished(boolean filled);
    }

    private final ViewGroup layout;
    private final Activity activity;
    private final String placement;

    public AdManager(ViewGroup layout, Activity activity, boolean adaptive, boolean collapsible) {
        this(layout, activity, adaptive, null, collapsible);
    }

    public AdManager(ViewGroup layout, Activity activity, boolean adaptive, String placement, boolean collapsible) {
        this.layout = layout;
        this.activity = activity;
        this.placement = placement;
    }

    public void loadBannerAd() {
        show(layout, placement, null);
    }

    /** Asks for an ad of the unit in the slot; the view returned shows it once it fills. */
    public View loadAd(AdSize size, String adUnitId, String pubmaticAdUnitId, Bundle targeting, boolean collapsible,
                       boolean adaptive, String slotName, LinearLayout slot, AdLoadListener listener, String adType) {
        return show(slot, adUnitId, listener);
    }

    private View show(ViewGroup slot, String unit, AdLoadListener listener) {
        TextView banner = (TextView) LayoutInflater.from(activity).inflate(R.layout.fw_native_ad, slot, false);
        AdNetwork.request(unit, new AdNetwork.Callback() {
            @Override
            public void onAdLoaded(AdNetwork.Ad ad) {
                banner.setText(ad.headline);
                slot.removeAllViews();
                slot.addView(banner);
                if (listener != null) {
                    listener.onAdLoadFinished(true);
                }
            }

            @Override
            public void onNoFill() {
                if (listener != null) {
                    listener.onAdLoadFinished(false);
                }
            }
        });
        return banner;
    }

    /** The network's banners are static: nothing runs while the screen is away. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        layout.removeAllViews();
    }
}
