/*
 * Shows snackbars, toasts and confirmation dialogs and starts activities with a fade. The class
 * keeps the last snackbar and at most one open dialog as its state. showDialog closes any earlier
 * dialog before it builds a new one, and each button click goes through closeDialog so that the
 * field is cleared before the caller's listener runs.
 */
package com.belritro.ddbb.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Snackbars, toasts, dialogs and animated starts. Callers may be on any thread: each shows on the
 * UI thread.
 */
@EBean
public class BaseUtil {
    /**
     * The snackbar shown last, kept so that callers can reach it through getSnackbar.
     */
    private Snackbar snackbar;
    /**
     * The one dialog this helper tracks; null once it is closed.
     */
    private AlertDialog dialog;

    /**
     * With REUSE the call runs directly when already on the UI thread and is posted to it
     * otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showSnackBar(Activity activity, String msg) {
        showSnackBar(activity, msg, null, null);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showSnackBar(Activity activity, String msg, String action, View.OnClickListener listener) {
        if (activity == null) {
            return;
        }
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // snackbar.
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), String.valueOf(msg), Snackbar.LENGTH_LONG);
        if (action != null) {
            snackbar.setAction(action, listener);
        }
        snackbar.show();
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToast(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void showWarningDialog(Context context, String title, String msg, View.OnClickListener listener) {
        showDialog(context, title, msg, "确定", null, listener, null, false);
    }

    /**
     * A button closes the dialog before its listener runs; a null text leaves that button out.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showDialog(Context context, String title, String msg, String confirm, String cancel,
                           View.OnClickListener confirmListener, View.OnClickListener cancelListener,
                           boolean canDismissByUser) {
        // Dismisses and forgets any earlier dialog, so a second showDialog replaces the first.
        closeDialog();
        // Buttons exist only after show(), so the listeners are attached below. Setting them on
        // the button views replaces the builder's click handling, which leaves closing to
        // closeDialog.
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(confirm, null).setNegativeButton(cancel, null)
                .setCancelable(canDismissByUser).show();
        onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE), confirmListener);
        onClick(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelListener);
    }

    private void onClick(View button, final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode, with fade in and
     * fade out as the transition.
     */
    public void startActivityOnAnimation(Activity activity, Intent intent, int requestCode) {
        ActivityCompat.startActivityForResult(activity, intent, requestCode, ActivityOptionsCompat
                .makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    }
}
