/*
 * Builds an error alert with a Retry button and, optionally, an Okay button, and reports either
 * press to a listener. newInstance packs the message and the Okay flag into the arguments, and
 * setArguments copies them into fields. The flag also controls how the dialog can be closed: with
 * Okay shown it can be cancelled by the back key or an outside touch, and without it the user can
 * leave only through Retry. The listener comes from the Lombok setter or from onAttach when the
 * host context implements DialogListener.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseDialogFragment;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Dialog Fragment for General Error Information with Retry.
 */
@Accessors(prefix = "m")
public class GeneralErrorRetryDialogFragment extends BaseDialogFragment {

    public interface DialogListener {
        void errorRetryOnClick();

        void errorOkayOnClick();
    }

    private String mContent;
    private boolean mShowOkButton;

    @Setter
    DialogListener mListener;

    public static GeneralErrorRetryDialogFragment newInstance(final String content,
                                                              final boolean isShowOK) {
        GeneralErrorRetryDialogFragment fragment = new GeneralErrorRetryDialogFragment();

        Bundle args = new Bundle();
        args.putString("content", content);
        args.putBoolean("showOkButton", isShowOK);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null) {
            mContent = args.getString("content");
            mShowOkButton = args.getBoolean("showOkButton");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that implements the interface replaces any listener set earlier through
        // setListener.
        if (context instanceof DialogListener) {
            mListener = (DialogListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(mContent)) {
            mContent = getString(R.string.dialog_general_error_content);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_general_error_title)
                .setMessage(mContent)
                .setPositiveButton(R.string.dialog_general_error_button2, (dialog, id) -> {
                    if (mListener != null) {
                        mListener.errorRetryOnClick();
                    }
                    dismiss();
                });

        // Decide to show okay button for popup dialog.
        if (mShowOkButton) {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.dialog_general_error_button1, (dialog, id) -> {
                if (mListener != null) {
                    mListener.errorOkayOnClick();
                }
                dismiss();
            });
        } else {
            builder.setCancelable(false);
        }

        Dialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(mShowOkButton);
        if (!mShowOkButton) {
            // Returning true for KEYCODE_BACK consumes both the down and up events of the back
            // key, so the dialog stays until Retry is pressed.
            dialog.setOnKeyListener(
                    (dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        return dialog;
    }
}
