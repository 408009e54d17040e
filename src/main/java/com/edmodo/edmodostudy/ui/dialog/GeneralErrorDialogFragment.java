/*
 * Builds a single-button alert that shows an error message and reports the button press to an
 * optional listener. The content arrives in the arguments bundle, and the setArguments override
 * copies it into mContent. onCreateDialog falls back to the default error string when no content
 * was given. The caller must assign the listener through the setter Lombok generates, which is
 * setListener because the "m" prefix is stripped.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseDialogFragment;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Dialog Fragment for General Error Information.
 */

@Accessors(prefix = "m")
public class GeneralErrorDialogFragment extends BaseDialogFragment {

    public interface DialogListener {
        void confirmGeneralErrorOnClick();
    }

    private String mContent;

    @Setter
    DialogListener mListener;

    public static GeneralErrorDialogFragment newInstance() {
        return new GeneralErrorDialogFragment();
    }

    public static GeneralErrorDialogFragment newInstance(final String content) {
        GeneralErrorDialogFragment fragment = new GeneralErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Caching the content here fills mContent as soon as the bundle is attached, before any
     * lifecycle callback runs.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null) {
            mContent = args.getString("content");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This fallback covers both newInstance() without a bundle and a null or empty content
        // string.
        if (TextUtils.isEmpty(mContent)) {
            mContent = getString(R.string.dialog_general_error_content);
        }

        // Without an activity no AlertDialog can be built, so the base dialog is returned instead.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(mContent)
                .setNegativeButton(R.string.dialog_general_error_button1, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.confirmGeneralErrorOnClick();
                    }
                });

        return builder.create();
    }
}
