package com.velsalin.fireworklibrary.views

import android.view.GestureDetector
import android.view.MotionEvent

/** Turns a horizontal swipe to the left that is longer than the slope into showNextPage(). */
class PagerGestureListener(private val swipeSlopePx: Int, private val listener: AdPage.AdPageListener) :
        GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val start = e1 ?: return false
        if (start.x - e2.x > swipeSlopePx) {
            listener.showNextPage()
            return true
        }
        return false
    }
}
