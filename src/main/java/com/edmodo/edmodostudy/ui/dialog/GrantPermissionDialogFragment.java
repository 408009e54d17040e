/*
 * Explains why permissions are needed and, when the user confirms, asks the system for them
 * through ActivityCompat.requestPermissions. All inputs travel in the arguments bundle under the
 * ARG_ keys, and onCreateDialog reads them there. The result of the request goes to the host
 * activity's permission callback with the given request code. Cancelling only shows a toast with
 * the not-granted message. The dialog cannot be closed by the back key or an outside touch, and
 * when the dismiss-on-pause flag is set, onPause closes it.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseDialogFragment;

public class GrantPermissionDialogFragment extends BaseDialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_PERMISSIONS = "permissions";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_NOT_GRANTED_MESSAGE = "not_granted_message";
    private static final String ARG_IS_DISMISS_ON_PAUSE = "is_dismiss_on_pause";

    private boolean isDismissOnPause = false;

    /**
     * messageId and notGrantedMessage are string resource ids. permissions must be non-null, or
     * pressing OK throws IllegalArgumentException.
     */
    public static GrantPermissionDialogFragment newInstance(int messageId, String[] permissions, int requestCode,
                                                            int notGrantedMessage, boolean isDismissOnPause) {
        GrantPermissionDialogFragment fragment = new GrantPermissionDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        args.putStringArray(ARG_PERMISSIONS, permissions);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_NOT_GRANTED_MESSAGE, notGrantedMessage);
        args.putBoolean(ARG_IS_DISMISS_ON_PAUSE, isDismissOnPause);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments or an activity, the base dialog is returned and isDismissOnPause keeps
        // its default of false.
        if (args == null || getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // The flag is read here so that onPause, which comes later in the lifecycle, sees the
        // caller's choice.
        isDismissOnPause = args.getBoolean(ARG_IS_DISMISS_ON_PAUSE);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(args.getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.aq_camera_permission_btn_ok,
                        ((dialog, i) -> {
                            // The activity may already be gone when this callback fires.
                            if (getActivity() == null) return;

                            String[] permissions = args.getStringArray(ARG_PERMISSIONS);
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(getActivity(), permissions,
                                    args.getInt(ARG_REQUEST_CODE));
                        }))
                .setNegativeButton(R.string.aq_camera_permission_btn_cancel,
                        ((dialog, i) -> {
                            Toast.makeText(getActivity(), args.getInt(ARG_NOT_GRANTED_MESSAGE),
                                    Toast.LENGTH_SHORT).show();
                        }))
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Consuming KEYCODE_BACK, together with the outside-touch setting above, means the dialog
        // closes only through its two buttons or through onPause.
        alertDialog.setOnKeyListener(
                (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return alertDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the flag set, leaving the screen closes the dialog, for example while the system
        // permission prompt is in front.
        if (isDismissOnPause) {
            dismiss();
        }
    }
}
