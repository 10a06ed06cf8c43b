/*
 * A bold text view for a story's title in a feed cell.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A story's title in a feed cell: bold. */
public class TitleTextView extends AppCompatTextView {
    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the current typeface so the font family set in XML or the theme stays. If that
        // family has no bold face, Android makes the text look bold itself.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
