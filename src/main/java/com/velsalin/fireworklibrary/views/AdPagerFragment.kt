/*
 * Shows an ad page and the page after it in a FireworkViewPager, whose pages come from an
 * AdViewFactory built from the values given to bind. bind has to run before onViewCreated, because
 * the lazy adapter reads video, position, player, adInfo and nextVideo when it is first accessed.
 * Feed repository events drive what happens next. An event whose id equals video's id swaps or
 * restores video ids and resets the player's ad counter, then marks the ad visible. A later event
 * with another id then cuts the pager to one page. Subscriptions are cleared with the view and
 * disposed with the fragment.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import ads.admob.core.model.AdType

import com.dh.android.R
import com.velsalin.fireworklibrary.FeedSource
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.PlayerController
import com.velsalin.fireworklibrary.ads.AdViewFactory
import com.velsalin.fireworklibrary.model.AdInfo
import com.velsalin.fireworklibrary.model.FeedEvent
import com.velsalin.fireworklibrary.model.FeedRepository
import com.velsalin.fireworklibrary.model.Video

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.json.JSONObject

class AdPagerFragment : Fragment(), CoroutineScope, AdPage.AdPageListener {

    /**
     * Built in setUpGestureDetector and fed every pager touch by onPagerTouch.
     */
    private var gestureDetector : GestureDetector? = null

    private var rootView: View? = null

    var viewPager: FireworkViewPager? = null
        private set
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Only 0 and 1 are checked: 1 opens on page 1, and 0 enables the page-select sync and the
     * feed-event id handling.
     */
    var startMode : Int = 0
        private set
    var position : Int = 0
        private set
    var video: Video? = null
        private set
    var player: PlayerController? = null
        private set
    var adInfo : AdInfo? = null
        private set
    var nextVideo: Video? = null
        private set
    /**
     * Holds video's id from before a video-ad swap, so that a later matching event can put it
     * back.
     */
    var previousVideoId: String? = null
    private var feedRepository: FeedRepository? = null

    /**
     * Becomes true after the first matching feed event in startMode 0, and picks which branch
     * later events take.
     */
    var adVisible : Boolean = false

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun showNextPage() {
        // Page 1 is the page after the ad.
        viewPager?.setCurrentItem(1, true)
    }

    private var pageChangeSubscription: Disposable? = null

    private fun observePageChange() {
        // One subscription at a time: a later feed event replaces the earlier one.
        pageChangeSubscription?.let(disposables::remove)
        // Each emission is cast to Int, but onData ignores its value and only moves to page 1.
        val s = feedRepository?.pageChanges()?.observeOn(AndroidSchedulers.mainThread())?.subscribe { onData(it as Int) }
        s?.let(disposables::add)
        pageChangeSubscription = s
    }

    private fun onData(data: Int) {
        // When activity is null, both comparisons are false and the page does not change.
        if (activity?.isDestroyed == false && activity?.isFinishing == false)
            viewPager?.setCurrentItem(1, true)
    }

    private fun setUpGestureDetector() {
        val displayWidth = context?.resources?.displayMetrics?.widthPixels
        // The swipe slope is a third of the screen width, e.g. 1080 px gives 360; it is 500 when
        // there is no context.
        val swipeSlopePx =
                if (displayWidth == null) 500 else displayWidth / 3

        gestureDetector = GestureDetector(this.context, PagerGestureListener(swipeSlopePx, this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fw_fragment_ad_container, container, false)
        return rootView
    }

    /**
     * Evaluated once: if video is still null at first access, the adapter stays null for the
     * fragment's lifetime.
     */
    val adapter: AdViewFactory? by lazy {
        video?.let { AdViewFactory(this, this, position, it, player, adInfo, nextVideo, childFragmentManager) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = rootView?.findViewById(R.id.ad_view_pager)
        feedRepository = FwSDK.getFeedRepository()

        viewPager?.adapter = adapter
        viewPager?.adapter?.notifyDataSetChanged()

        // startMode 1 jumps straight to page 1 without animation.
        if(startMode == 1) {
            viewPager?.setCurrentItem(1)
        }

        viewPager?.let {
            fun syncVideoData (){
                FwSDK.getFeedRepository().setCurrentVideoId(video?.getId() ?: "")
            }
            val listener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // In startMode 0, reaching page 1 locks swiping and, 50 ms later on the
                    // pager's handler, reports video's id (or "") as the current video.
                    if (startMode == 0 && position == 1) {
                        it.setSwipeEnabled(false)
                        it.handler.postDelayed({
                            syncVideoData()}, 50)
                      }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            }
            it.addOnPageChangeListener(listener)
        }

        // No scheduler is given, so onFeedEvent runs on whichever thread the events stream
        // delivers on.
        disposables.add(FwSDK.getFeedRepository().events().subscribe(::onFeedEvent))
        setUpGestureDetector()

        // The listener always returns false, so the pager still handles each touch and the
        // detector only observes it.
        viewPager?.setOnTouchListener { view, event ->
            onPagerTouch(view, event)
        }
    }

    private fun onFeedEvent(event: FeedEvent) {
        if(event.getId() == video?.getId()) {
            if (startMode == 0) {
                when {
                    // First matching event for a video ad: remember the old id, rename video to
                    // nextVideo's id (or keep its own), make that id current, and add it to the
                    // player's shown ids.
                    adInfo?.getType() == AdType.VIDEO_AD && !adVisible -> {
                        previousVideoId = video?.getId()
                        video?.setId(nextVideo?.getId() ?: video?.getId() ?: "")
                        FwSDK.getFeedRepository().setCurrentVideoId(nextVideo?.getId() ?: "")
                        nextVideo?.getId()?.let { nextVideoId ->
                            player?.getShownVideoIds()?.add(nextVideoId)
                        }
                    }
                    // A later matching event while the video ad is visible restores the remembered
                    // id and resets the ad counter to 0.
                    adInfo?.getType() == AdType.VIDEO_AD && adVisible -> {
                        video?.setId(previousVideoId ?: "")
                        player?.setAdCounter(0)
                    }
                    (!adVisible && (adInfo?.getType() == AdType.NATIVE_AD || adInfo?.getType() == AdType.REWARDED_AD)) -> {
                        player?.setAdCounter(0)
                    }
                }
                // Set after any matching event in startMode 0, even when no branch above applied.
                adVisible = true
            }
        } else {
            // After the ad was seen, any non-matching event leaves the adapter with one page and
            // detaches the touch listener, so the gesture detector gets nothing more.
            if (adVisible && startMode == 0) {
                adapter?.let {
                    it.setCount(1)
                    it.notifyDataSetChanged()
                }
                viewPager?.setOnTouchListener(null)
            }
        }

        // Runs on every event for rewarded ads; observePageChange replaces the previous
        // subscription each time.
        if (adInfo?.getType() == AdType.REWARDED_AD){
            observePageChange()
        }

        // The display event is logged for every event received, matching or not; the context uses
        // DISCOVER when the player or its feed source is null.
        val params = JSONObject()

        params.put("app_context_type", "embed_player")
        params.put("context", player?.contextFor(player?.getFeedSource() ?: FeedSource.DISCOVER))
        params.put("before_video", video?.getId() ?: "unknown")
        FwSDK.logPlayerEvent("ad:admob_native_displayed", player, params )
    }

    private fun onPagerTouch(view: View, event: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(event)
        return false
    }

    fun disableSwipe() {
        viewPager?.setSwipeEnabled(false)
    }

    /**
     * Only stores values; it touches no views, so it can run before the view exists.
     */
    fun bind(startMode: Int, position: Int, video: Video, player: PlayerController?, adInfo: AdInfo?, nextVideo: Video?) {
        this.startMode = startMode
        this.position = position
        this.video = video
        this.player = player
        this.adInfo = adInfo
        this.nextVideo = nextVideo
    }

    override fun onDestroyView() {
        // The subscriptions made with the view go with it; a new view makes its own.
        disposables.clear()
        viewPager?.setAdapter(null)
        viewPager = null
        rootView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        feedRepository = null
        // Clears only callbacks posted on this fragment's own handler; the delayed sync was posted
        // on the pager's handler.
        handler.removeCallbacksAndMessages(null)
        // Unlike clear, dispose makes the composite dispose anything added to it later.
        disposables.dispose()
        super.onDestroy()
    }
}
