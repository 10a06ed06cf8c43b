package com.ralvotor.whitelabel.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fills its view and is cropped at a vertical position given as a share of the
 * spare height (0: keep the top, 0.5: the middle, 1: the bottom).
 */
public class PercentageCropImageView extends AppCompatImageView {
    private float cropYCenterOffsetPct = 0.5f;

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropYCenterOffsetPct(float pct) {
        cropYCenterOffsetPct = pct;
        requestLayout();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.max((float) (right - left) / drawable.getIntrinsicWidth(),
                    (float) (bottom - top) / drawable.getIntrinsicHeight());
            float spare = drawable.getIntrinsicHeight() * scale - (bottom - top);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(0, -spare * cropYCenterOffsetPct);
            setImageMatrix(matrix);
        }
        return super.setFrame(left, top, right, bottom);
    }
}
