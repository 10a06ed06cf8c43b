/*
 * Keeps at most one native ad and one rewarded ad in process-wide fields. loadAd stores whatever
 * the network returns for a placement, and the show methods render whatever is stored when they
 * are called. So a show call does nothing until a load has delivered, and a later load replaces
 * the stored ad. The destroy methods clear the fields, and the rewarded one also dismisses the
 * dialog it opened.
 */
package ads.admob.core

import ads.admob.core.model.AdType
import ads.network.AdNetwork
import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dh.android.R
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.FeedEvent

/**
 * Loads, shows and destroys the feed's native and rewarded ads. A loaded ad is announced on the
 * feed's event stream under its placement id, with the ad as the event's data.
 */
object AdMobManager {
    private var nativeAd: AdNetwork.Ad? = null
    private var rewardedAd: AdNetwork.Ad? = null
    private var rewardedDialog: AlertDialog? = null

    @JvmStatic
    fun loadAd(type: AdType, placementId: String) {
        AdNetwork.request(placementId) { ad ->
            if (type == AdType.REWARDED_AD) rewardedAd = ad else nativeAd = ad
            FwSDK.getFeedRepository().post(FeedEvent(placementId, ad))
        }
    }

    @JvmStatic
    fun showNativeAd(container: FrameLayout, inflater: LayoutInflater) {
        val ad = nativeAd ?: return
        val view = inflater.inflate(R.layout.fw_native_ad, container, false)
        view.findViewById<TextView>(R.id.fw_ad_headline).text = ad.headline
        // Clearing first means repeated calls replace the ad view instead of stacking copies.
        container.removeAllViews()
        container.addView(view)
    }

    @JvmStatic
    fun showRewardedAd(activity: Activity) {
        val ad = rewardedAd ?: return
        // The dialog is kept so destroyRewardedAd can dismiss it later.
        rewardedDialog = AlertDialog.Builder(activity).setMessage(ad.headline).show()
    }

    @JvmStatic
    fun destroyNativeAd() {
        nativeAd = null
    }

    @JvmStatic
    fun destroyRewardedAd() {
        rewardedDialog?.dismiss()
        rewardedDialog = null
        rewardedAd = null
    }
}
