/*
 * Stand-in for the ad network (the ad server behind AdMob), which cannot be had here. It is a plain
 * stand-in: no ad server answers, so a request fills only with an ad that a test's own call has
 * put up with fill(); otherwise nothing fills and the caller's no-ad path runs.
 */
package ads.network;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class AdNetwork {
    public interface Callback {
        void onAdLoaded(Ad ad);

        default void onNoFill() {
        }
    }

    /** A filled ad: its headline is what the ad view shows. */
    public static final class Ad {
        public final String headline;

        public Ad(String headline) {
            this.headline = headline;
        }
    }

    private static final Map<String, Ad> FILLS = new HashMap<>();

    private AdNetwork() {
    }

    /** For tests only: the next request for this placement fills with the ad. */
    public static void fill(String placementId, Ad ad) {
        FILLS.put(placementId, ad);
    }

    /** Answers later on the main thread, as a network would: the fill, or no fill. */
    public static void request(String placementId, Callback callback) {
        final Ad ad = FILLS.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onNoFill();
            }
        });
    }
}
