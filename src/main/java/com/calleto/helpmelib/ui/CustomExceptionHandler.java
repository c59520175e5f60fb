/*
 * On any uncaught exception on a thread using this handler, it finishes the stored activity and
 * ends the process with status 0, so the exception goes no further.
 */
package com.calleto.helpmelib.ui;

import android.app.Activity;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Activity activity;

    public CustomExceptionHandler(Activity a)
    {
        activity = a;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        activity.finish();
         System.exit(0);
    }
}
