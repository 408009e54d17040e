/*
 * Shows a configurable alert whose title, message, two optional buttons and cancel behaviour come
 * from a serializable Builder. newInstance stores the Builder in the arguments bundle, onCreate
 * reads it back into mBuilder, and onCreateDialog turns it into an AlertDialog. For that reason,
 * newInstance must be used for mBuilder to be set. Button presses go to listeners set through
 * setNegativeClickListener and setPositiveClickListener, and these live only in fields, not in the
 * bundle. Each button runs its listener, when there is one, and then dismisses the fragment.
 */
package com.edmodo.edmodostudy.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.edmodo.edmodostudy.base.BaseDialogFragment;

import java.io.Serializable;

public class MessageDialogFragment extends BaseDialogFragment {

    private static final String BUILDER = "builder";

    public static MessageDialogFragment newInstance(Builder builder) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUILDER, builder);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Each text can be given as a string or as a resource id, and onCreateDialog prefers a nonzero
     * resource id over the string, so setting both shows the resource. Fields left unset stay null
     * or 0, and their part of the dialog is left out; mCancelable defaults to false.
     */
    public static class Builder implements Serializable {
        private String mTitle;
        private int mTitleResId;
        private String mMessage;
        private int mMessageResId;
        private String mNegativeBtn;
        private int mNegativeBtnResId;
        private String mPositiveBtn;
        private int mPositiveBtnResId;
        private boolean mCancelable;

        public MessageDialogFragment.Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public MessageDialogFragment.Builder setTitle(int titleResId) {
            mTitleResId = titleResId;
            return this;
        }

        public MessageDialogFragment.Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public MessageDialogFragment.Builder setMessage(int messageResId) {
            mMessageResId = messageResId;
            return this;
        }

        public MessageDialogFragment.Builder setNegativeBtn(String negativeBtn) {
            mNegativeBtn = negativeBtn;
            return this;
        }

        public MessageDialogFragment.Builder setNegativeBtn(int negativeBtnResId) {
            mNegativeBtnResId = negativeBtnResId;
            return this;
        }

        public MessageDialogFragment.Builder setPositiveBtn(String positiveBtn) {
            mPositiveBtn = positiveBtn;
            return this;
        }

        public MessageDialogFragment.Builder setPositiveBtn(int positiveBtnResId) {
            mPositiveBtnResId = positiveBtnResId;
            return this;
        }

        public MessageDialogFragment.Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }
    }

    public interface DialogClickListener {
        void onBtnClick();
    }

    /**
     * This is read from the arguments in onCreate, and onCreateDialog reads its private fields
     * directly because Builder is a nested class.
     */
    private MessageDialogFragment.Builder mBuilder;
    private DialogClickListener mNegativeClickListener;
    private DialogClickListener mPositiveClickListener;

    public void setNegativeClickListener(DialogClickListener listener) {
        mNegativeClickListener = listener;
    }

    public void setPositiveClickListener(DialogClickListener listener) {
        mPositiveClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuilder = (MessageDialogFragment.Builder) getArguments().getSerializable(BUILDER);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Example: setTitle(R.string.x) followed by setTitle("Hi") still shows R.string.x, because
        // the resource id is checked first. A null or empty string together with id 0 leaves the
        // dialog without a title.
        if (mBuilder.mTitleResId != 0) {
            builder.setTitle(mBuilder.mTitleResId);
        } else if (!TextUtils.isEmpty(mBuilder.mTitle)) {
            builder.setTitle(mBuilder.mTitle);
        }

        if (mBuilder.mMessageResId != 0) {
            builder.setMessage(mBuilder.mMessageResId);
        } else if (!TextUtils.isEmpty(mBuilder.mMessage)) {
            builder.setMessage(mBuilder.mMessage);
        }

        // A button is added only when it has a label, so a Builder with neither negative text nor
        // a negative id produces no negative button.
        if (mBuilder.mNegativeBtnResId != 0) {
            builder.setNegativeButton(mBuilder.mNegativeBtnResId, (dialogInterface, i) -> {
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onBtnClick();
                }
                dismiss();
            });
        } else if (!TextUtils.isEmpty(mBuilder.mNegativeBtn)) {
            builder.setNegativeButton(mBuilder.mNegativeBtn, (dialogInterface, i) -> {
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onBtnClick();
                }
                dismiss();
            });
        }

        // The positive button follows the same rule, with the resource id taking priority over the
        // text.
        if (mBuilder.mPositiveBtnResId != 0) {
            builder.setPositiveButton(mBuilder.mPositiveBtnResId, (dialogInterface, i) -> {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onBtnClick();
                }
                dismiss();
            });
        } else if (!TextUtils.isEmpty(mBuilder.mPositiveBtn)) {
            builder.setPositiveButton(mBuilder.mPositiveBtn, (dialogInterface, i) -> {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onBtnClick();
                }
                dismiss();
            });
        }

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();

        // With mCancelable false the back key is consumed and outside touches are ignored, so only
        // a button can close the dialog; with true, both close it.
        if (!mBuilder.mCancelable) {
            dialog.setOnKeyListener(
                    (d, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);
        }
        dialog.setCanceledOnTouchOutside(mBuilder.mCancelable);

        return dialog;
    }
}
