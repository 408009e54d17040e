/*
 * Builds a fixed alert telling the user there is no network, with one button that notifies the
 * host activity. onAttach keeps the activity as the listener only if it implements DialogListener;
 * otherwise the button just closes the dialog. The title, message and button label all come from
 * fixed string resources, so no arguments are needed.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseDialogFragment;

/**
 * Dialog Fragment for displaying no network information.
 */
public class NoNetworkDialogFragment extends BaseDialogFragment {

    public interface DialogListener {
        void confirmNoNetworkOnClick();
    }

    private DialogListener mListener;

    public static NoNetworkDialogFragment newInstance() {
        return new NoNetworkDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof DialogListener) {
            mListener = (DialogListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_no_network_title)
                .setMessage(R.string.dialog_no_network_content)
                .setNegativeButton(R.string.dialog_no_network_button1, (dialog, id) -> {
                    if (mListener != null) {
                        mListener.confirmNoNetworkOnClick();
                    }
                });

        return builder.create();
    }
}
