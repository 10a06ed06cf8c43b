package com.velsalin.fireworklibrary.ads

import ads.admob.core.AdMobManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.velsalin.fireworklibrary.PlayerController
import com.velsalin.fireworklibrary.model.AdInfo
import com.velsalin.fireworklibrary.model.Video
import com.velsalin.fireworklibrary.views.AdPage
import com.velsalin.fireworklibrary.views.NativeAdFragment

/**
 * The pages of an ad slot: page 0 shows the video, page 1 the ad of the slot, which is asked for
 * when its page is made. setCount(1) drops the ad page.
 */
class AdViewFactory(
        private val host: Fragment,
        private val listener: AdPage.AdPageListener,
        private val position: Int,
        private val video: Video,
        private val player: PlayerController?,
        private val adInfo: AdInfo?,
        private val nextVideo: Video?,
        fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var count = 2

    fun setCount(count: Int) {
        this.count = count
    }

    override fun getCount(): Int = count

    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    override fun getItem(position: Int): Fragment {
        if (position == 0 || adInfo == null) {
            return AdPage(video)
        }
        AdMobManager.loadAd(adInfo.getType(), adInfo.getPlacementId())
        return NativeAdFragment(adInfo.getType(), adInfo.getPlacementId())
    }
}
