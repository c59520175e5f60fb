// Stand-in for the snackbar library's SnackbarManager: show(snackbar, activity) shows the bar at the bottom of the activity and dismisses it when its
// duration is over, telling its event listener at each step.
package com.nispok.snackbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SnackbarManager {

    public static void show(Snackbar snackbar, Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(snackbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (snackbar.eventListener != null) snackbar.eventListener.onShow(snackbar);
        snackbar.post(() -> {
            if (snackbar.eventListener != null) snackbar.eventListener.onShown(snackbar);
        });
        snackbar.postDelayed(() -> dismiss(snackbar), snackbar.duration.millis);
    }

    static void dismiss(Snackbar snackbar) {
        ViewGroup parent = (ViewGroup) snackbar.getParent();
        if (parent == null) return;
        if (snackbar.eventListener != null) snackbar.eventListener.onDismiss(snackbar);
        parent.removeView(snackbar);
        if (snackbar.eventListener != null) snackbar.eventListener.onDismissed(snackbar);
    }
}
