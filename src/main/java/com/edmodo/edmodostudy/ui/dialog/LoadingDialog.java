/*
 * Wraps one reusable, non-cancellable Dialog that shows the dialog_loading layout on a transparent
 * background over the given activity. showDialog creates the dialog on its first call and shows
 * the same instance again later. hideDialog dismisses it but keeps it for reuse.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.edmodo.edmodostudy.R;

public class LoadingDialog {

    Activity activity;
    Dialog dialog;

    public LoadingDialog(final Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        if (isActivityDestroyed()) {
            return;
        }

        // Repeated calls while the dialog is visible do nothing, so several showDialog calls need
        // only one hideDialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (dialog == null) {
            dialog = new Dialog(activity);
            // requestWindowFeature has to run before setContentView, so these two steps must stay
            // in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_loading);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isActivityDestroyed() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
