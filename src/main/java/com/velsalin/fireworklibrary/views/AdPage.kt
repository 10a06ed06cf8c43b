package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dh.android.R
import com.velsalin.fireworklibrary.model.Video

/** The content page of an ad slot: the video that the ad stands beside. */
class AdPage(private val video: Video?) : Fragment() {

    constructor() : this(null)

    interface AdPageListener {
        fun showNextPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fw_video_item, container, false)
        video?.let { VideoHolder(view).bind(it) }
        return view
    }
}
