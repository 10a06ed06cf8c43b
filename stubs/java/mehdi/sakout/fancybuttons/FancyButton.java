/*
 * Stand-in for FancyButton (com.github.medyo:fancybuttons, not served): a button with a rounded,
 * bordered background, with only the members the app calls.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    private final GradientDrawable shape = new GradientDrawable();
    private int borderWidth;
    private int borderColor;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(shape);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
    }

    public void setRadius(int radius) {
        shape.setCornerRadius(radius);
    }

    /** The focused colour; this stand-in draws one state only. */
    public void setFocusBackgroundColor(int color) {
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape.setStroke(borderWidth, borderColor);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, borderColor);
    }
}
