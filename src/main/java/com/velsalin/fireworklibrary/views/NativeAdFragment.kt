/*
 * Shows an AdMob native or rewarded ad once the feed repository emits an event whose id equals
 * placementId and whose data is non-null. The subscription is made in onViewCreated. It is
 * disposed after the first matching event, when the view is destroyed, and when the fragment is
 * destroyed. Destroying the view also empties the container and destroys the AdMob ad of this
 * fragment's type.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import ads.admob.core.AdMobManager
import ads.admob.core.model.AdType

import com.dh.android.R
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.FeedEvent

import io.reactivex.disposables.Disposable

class NativeAdFragment(val adType: AdType?, private val placementId: String?) : Fragment() {

    /**
     * Leaves adType and placementId null; with a null adType, onAdEvent takes the else branch and
     * shows nothing.
     */
    constructor() : this(null, null)

    private var adView: View? = null
    var container: FrameLayout? = null
    var subscription : Disposable? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        adView = inflater.inflate(R.layout.fw_admob_fragment, container, false)
        return adView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adView?.let {
            this.container = it.findViewById(R.id.native_ad_container)
        }
        subscription = FwSDK.getFeedRepository().events().subscribe(::onAdEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    private fun onAdEvent(event : FeedEvent) {
        if (event.getId() == placementId && event.getData() != null){
            when(adType) {
                // The native ad is drawn into container, and the rewarded ad needs the activity;
                // each is skipped when that target is null.
                AdType.NATIVE_AD -> container?.let{ AdMobManager.showNativeAd(it, LayoutInflater.from(activity)) }
                AdType.REWARDED_AD -> activity?.let{ AdMobManager.showRewardedAd(it) }
                else -> {}
            }
            // Disposing inside its own callback stops later events, so each subscription shows the
            // ad at most once.
            subscription?.dispose()
        }
    }

    override fun onDestroyView() {
        // The subscription made with the view goes with it.
        subscription?.dispose()
        container?.removeAllViews()
        when (adType) {
            // Chosen by the same adType as the show call, so only the kind of ad this fragment
            // shows is destroyed.
            AdType.NATIVE_AD -> AdMobManager.destroyNativeAd()
            AdType.REWARDED_AD -> AdMobManager.destroyRewardedAd()
            else -> {}
        }
        adView = null
        super.onDestroyView()
    }
}
