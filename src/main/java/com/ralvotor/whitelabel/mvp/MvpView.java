/*
 * Builds the prompt view once, in the constructor, and shows it by adding it to the activity's
 * content view at the bottom. dismiss and detach remove it again. The Allow button removes the
 * prompt first and then calls onLocationRequested, whatever the title says. The listener is read
 * when a click or show happens, so it can be set after the prompt is built.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.android.R;

/**
 * A prompt laid over the bottom of a screen: a title, a message and an "Allow" button that asks
 * the screen for the permission.
 */
public class MvpView {
    private final Activity activity;
    private final View view;
    private MvpViewCallback listener;

    /** What a screen does when the prompt asks; each screen overrides the calls it answers. */
    public interface MvpViewCallback {
        default void onLocationRequested() {
        }

        default void onStoragePermissionNeeded() {
        }

        default void onViewUpdated() {
        }

        default void onEmptyState() {
        }
    }

    public MvpView(Activity activity, String title, String message) {
        this.activity = activity;
        // Inflating with a null root ignores the layout root's own layout params. show supplies
        // full width, wrapped height and bottom gravity instead.
        view = LayoutInflater.from(activity).inflate(R.layout.mvp_prompt, null);
        ((TextView) view.findViewById(R.id.mvp_title)).setText(title);
        ((TextView) view.findViewById(R.id.mvp_message)).setText(message);
        view.findViewById(R.id.mvp_allow).setOnClickListener(v -> {
            // The prompt is removed before the callback runs, so the callback may call show again.
            dismiss();
            if (listener != null) {
                listener.onLocationRequested();
            }
        });
    }

    public void setListener(MvpViewCallback listener) {
        this.listener = listener;
    }

    public void show() {
        // Adding a view that already has a parent would throw IllegalStateException, so a second
        // show does nothing.
        if (isAttached()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view is a FrameLayout, so FrameLayout.LayoutParams with Gravity.BOTTOM pins
        // the prompt to the bottom edge.
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (listener != null) {
            // Only runs after a real add, so a repeated show does not call onViewUpdated again.
            listener.onViewUpdated();
        }
    }

    public boolean isAttached() {
        return view.getParent() != null;
    }

    public void dismiss() {
        detach();
    }

    public void detach() {
        // Does nothing when the prompt is not attached, so calling it twice is harmless.
        if (isAttached()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
