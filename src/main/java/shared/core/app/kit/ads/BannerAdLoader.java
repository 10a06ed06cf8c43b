package shared.core.app.kit.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.android.R;

import ads.network.AdNetwork;

/** A banner slot of a screen: asks the ad network for the named placement and shows the ad it fills. */
public class BannerAdLoader {
    private final LinearLayout layout;
    private final Activity activity;
    private final String placement;

    public BannerAdLoader(LinearLayout layout, Activity activity, boolean adaptive, String placement, boolean collapsible) {
        this.layout = layout;
        this.activity = activity;
        this.placement = placement;
    }

    public void load() {
        AdNetwork.request(placement, ad -> {
            TextView banner = (TextView) LayoutInflater.from(activity).inflate(R.layout.fw_native_ad, layout, false);
            banner.setText(ad.headline);
            layout.removeAllViews();
            layout.addView(banner);
        });
    }
}
