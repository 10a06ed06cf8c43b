package com.velsalin.fireworklibrary

import com.dh.android.R

/** The library's layouts, as the app's resources hold them. */
object LayoutIds {
    val fw_fragment_ad_container = R.layout.fw_fragment_ad_container
    val fw_admob_fragment = R.layout.fw_admob_fragment
    val fw_activity_web_client = R.layout.fw_activity_web_client
    val fw_video_item = R.layout.fw_video_item
    val fw_native_ad = R.layout.fw_native_ad
}
