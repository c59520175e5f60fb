/*
 * AlertDialog subclass that only forwards the context, cancelable flag and cancel listener to the
 * platform constructor.
 */
package com.calleto.tourillon.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TourillonAlertDialog extends AlertDialog {

    public TourillonAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }
}
