package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A story's byline and date in a feed cell: one line, ellipsized. */
public class BylineTextView extends AppCompatTextView {
    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
