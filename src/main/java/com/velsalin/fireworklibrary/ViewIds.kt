package com.velsalin.fireworklibrary

import com.dh.android.R

/** The ids of the views that the library's layouts hold. */
object ViewIds {
    val ad_view_pager = R.id.ad_view_pager
    val native_ad_container = R.id.native_ad_container
    val loading = R.id.loading
    val webview = R.id.webview
    val back = R.id.back
    val fw_video_title = R.id.fw_video_title
    val fw_video_thumbnail = R.id.fw_video_thumbnail
    val fw_ad_headline = R.id.fw_ad_headline
}
