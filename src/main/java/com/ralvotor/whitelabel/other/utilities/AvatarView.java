/*
 * Draws initials on a blue disc whenever the view has no drawable. Once Glide loads a picture into
 * the view, the normal image drawing takes over. setUserFullName and setUserAvatarUrl can be
 * called in either order.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/** The user's picture, or the initials of the name on a coloured disc while there is none. */
public class AvatarView extends AppCompatImageView {
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setUserFullName runs. While it is empty, onDraw falls back to the image view's
     * drawing.
     */
    private String initials = "";

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disc.setColor(Color.parseColor("#1565C0"));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setUserFullName(String name) {
        StringBuilder letters = new StringBuilder();
        if (name != null) {
            for (String part : name.trim().split("\\s+")) {
                // Takes the first letter of each word, up to two. "red blue green" gives "RB",
                // "red" gives "R", and null or blank gives "", so no disc is drawn.
                if (!part.isEmpty() && letters.length() < 2) {
                    letters.append(Character.toUpperCase(part.charAt(0)));
                }
            }
        }
        initials = letters.toString();
        // invalidate makes the new initials appear on the next draw.
        invalidate();
    }

    public void setUserAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Glide sets the drawable, after which onDraw hands over to the image view. An empty
            // URL leaves the current state as it is.
            Glide.with(this).load(url).circleCrop().into(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null && !initials.isEmpty()) {
            // The radius is half the shorter side, so the disc fits a view that is not square.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, disc);
            text.setTextSize(radius);
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down enough to centre the glyphs vertically.
            canvas.drawText(initials, getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
            return;
        }
        super.onDraw(canvas);
    }
}
