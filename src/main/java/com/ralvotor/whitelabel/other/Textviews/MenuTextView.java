package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text of the menus and toolbar titles; screens give it the menu font. */
public class MenuTextView extends AppCompatTextView {
    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
