/*
 * Stand-in for ShadowView (com.loopeer.lib:shadow, not served here): a frame that casts a shadow
 * around its content, here through the platform's elevation.
 */
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {
    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(6 * getResources().getDisplayMetrics().density);
    }
}
