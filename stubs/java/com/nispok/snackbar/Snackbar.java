// Stand-in for the snackbar library's Snackbar (served only for the old support library): a bar
// with a text and an action, shown at the bottom of an activity for its duration (see
// SnackbarManager), calling the action and event listeners.
package com.nispok.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

public class Snackbar extends LinearLayout {

    /** SnackbarDuration, in milliseconds. */
    public enum SnackbarDuration {
        LENGTH_LONG(3500);

        final long millis;

        SnackbarDuration(long millis) {
            this.millis = millis;
        }
    }

    final TextView text;
    final Button action;
    SnackbarDuration duration = SnackbarDuration.LENGTH_LONG;
    ActionClickListener actionListener;
    EventListener eventListener;

    private Snackbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(50, 50, 50));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setBackgroundColor(Color.TRANSPARENT);
        // The action calls its listener and then removes the bar at once, where the library slides
        // it out with an animation.
        action.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onActionClicked(this);
            SnackbarManager.dismiss(this);
        });
        addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar with(Context context) {
        return new Snackbar(context);
    }

    public Snackbar text(CharSequence message) {
        text.setText(message);
        return this;
    }

    public Snackbar actionLabel(CharSequence actionLabel) {
        action.setText(actionLabel);
        return this;
    }

    public Snackbar duration(SnackbarDuration duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar actionColorResource(int actionColorRes) {
        action.setTextColor(getResources().getColor(actionColorRes));
        return this;
    }

    public Snackbar actionListener(ActionClickListener listener) {
        actionListener = listener;
        return this;
    }

    public Snackbar eventListener(EventListener listener) {
        eventListener = listener;
        return this;
    }
}
