/*
 * Builds and shows the app's message dialogs, each under a fixed tag. Every public method picks a
 * title, message and buttons, mostly through the info (OK only) or confirm (main and cancel
 * buttons) builders, then hands the builder to show. show creates the MessageDialogFragment,
 * attaches the positive listener, which may be null, and shows it on the given FragmentManager.
 * Some methods return the shown fragment and others return nothing.
 */
package com.edmodo.edmodostudy.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductResponseModel;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.edmodo.edmodostudy.ui.dialog.MessageDialogFragment;
import com.edmodo.edmodostudy.ui.dialog.MessageDialogFragment.DialogClickListener;

/**
 * The app's message dialogs. Each shows a MessageDialogFragment; a listener, where one is given,
 * runs on the dialog's main button.
 */
public class DialogFragmentUtils {

    /**
     * Unlike the other dialogs, title and message arrive as ready strings rather than resource
     * ids, so the caller does any formatting.
     */
    public static void showLoginWelcomeDialog(FragmentManager fm, String title, String message) {
        show(fm, new MessageDialogFragment.Builder().setTitle(title).setMessage(message)
                .setPositiveBtn(R.string.dialog_ok), null, "LoginWelcomeDialog");
    }

    /**
     * Informational dialogs pass a null listener, so their OK button only closes the dialog.
     */
    public static void showUserNotExistDialog(FragmentManager fm) {
        show(fm, info(R.string.dialog_user_not_exist_title, R.string.dialog_user_not_exist_content), null, "UserNotExistDialog");
    }

    public static void showGeneralLoginFailedDialog(FragmentManager fm) {
        show(fm, info(R.string.dialog_login_failed_title, R.string.dialog_login_failed_content), null, "GeneralLoginFailedDialog");
    }

    public static void showBannedSignUpDialog(FragmentManager fm) {
        show(fm, info(R.string.dialog_banned_sign_up_title, R.string.dialog_banned_sign_up_content), null, "BannedSignUpDialog");
    }

    public static void showPendingSessionDialog(FragmentManager fm) {
        show(fm, info(R.string.dialog_pending_session_title, R.string.dialog_pending_session_content), null, "PendingSessionDialog");
    }

    /**
     * Returns the fragment that show created; its main button runs listener and its second button
     * carries the dialog_later text.
     */
    public static DialogFragment showNewUserDialog(FragmentManager fm, DialogClickListener listener) {
        return show(fm, confirm(R.string.dialog_new_user_title, R.string.dialog_new_user_content,
                R.string.dialog_new_user_button, R.string.dialog_later), listener, "NewUserDialog");
    }

    public static DialogFragment showQuitSessionDialog(FragmentManager fm, DialogClickListener listener) {
        return show(fm, confirm(R.string.dialog_quit_session_title, R.string.dialog_quit_session_content,
                R.string.dialog_quit_session_button, R.string.dialog_cancel), listener, "QuitSessionDialog");
    }

    /**
     * Info dialog that still takes a listener, so its single OK button runs the caller's code.
     */
    public static DialogFragment showSessionEndedDialog(FragmentManager fm, DialogClickListener listener) {
        return show(fm, info(R.string.dialog_session_ended_title, R.string.dialog_session_ended_content),
                listener, "SessionEndedDialog");
    }

    public static DialogFragment showTimeUpDialog(FragmentManager fm, DialogClickListener listener) {
        return show(fm, info(R.string.dialog_time_up_title, R.string.dialog_time_up_content), listener, "TimeUpDialog");
    }

    /**
     * With the id of the session in progress, the dialog offers to open its chat.
     */
    public static void showProblemInProgressDialog(FragmentManager fm, Activity activity, String inProgressQid) {
        // TextUtils.isEmpty treats null and "" alike. Either case gives a plain OK dialog, because
        // there is no session to open.
        if (TextUtils.isEmpty(inProgressQid)) {
            show(fm, info(R.string.dialog_in_progress_title, R.string.dialog_in_progress_content), null, "ProblemInProgressDialog");
        } else {
            // The lambda stands in for DialogClickListener. It captures activity and inProgressQid
            // and starts QuestionInChatActivity only when the main button is pressed.
            show(fm, confirm(R.string.dialog_in_progress_title, R.string.dialog_in_progress_content,
                    R.string.dialog_in_progress_button, R.string.dialog_cancel),
                    () -> activity.startActivity(QuestionInChatActivity.createIntent(activity, inProgressQid)),
                    "ProblemInProgressDialog");
        }
    }

    public static void showDiscardAskQuestionDialog(FragmentManager fm, DialogClickListener listener) {
        show(fm, confirm(R.string.dialog_discard_question_title, R.string.dialog_discard_question_content,
                R.string.dialog_discard_question_button, R.string.dialog_cancel), listener, "DiscardAskQuestionDialog");
    }

    public static void showNoSessionBalanceDialog(FragmentManager fm, DialogClickListener listener) {
        show(fm, confirm(R.string.dialog_no_session_title, R.string.dialog_no_session_content,
                R.string.dialog_no_session_button, R.string.dialog_cancel), listener, "NoSessionBalanceDialog");
    }

    public static void showLogoutDialog(FragmentManager fm, DialogClickListener listener) {
        show(fm, confirm(R.string.dialog_logout_title, R.string.dialog_logout_content,
                R.string.dialog_logout_button, R.string.dialog_cancel), listener, "LogoutDialog");
    }

    /**
     * fragment.getString fills product.title into the message's format argument. The fragment must
     * be attached to a context when this runs, or getString throws IllegalStateException.
     */
    public static DialogFragment showPurchaseSuccessDialog(FragmentManager fm, Fragment fragment,
                                                           StoreProductResponseModel product, DialogClickListener listener) {
        return show(fm, new MessageDialogFragment.Builder()
                .setTitle(R.string.dialog_purchase_success_title)
                .setMessage(fragment.getString(R.string.dialog_purchase_success_content, product.title))
                .setPositiveBtn(R.string.dialog_ok), listener, "PurchaseSuccessDialog");
    }

    /**
     * Same formatting as the purchase dialog, but the string comes from the activity, with a
     * change-plan button and a cancel button.
     */
    public static DialogFragment showConfirmChangeSubscriptionPlanDialog(FragmentManager fm, Activity activity,
                                                                         StoreProductResponseModel product, DialogClickListener listener) {
        return show(fm, new MessageDialogFragment.Builder()
                .setTitle(R.string.dialog_change_plan_title)
                .setMessage(activity.getString(R.string.dialog_change_plan_content, product.title))
                .setPositiveBtn(R.string.dialog_change_plan_button)
                .setNegativeBtn(R.string.dialog_cancel), listener, "ConfirmChangeSubscriptionPlanDialog");
    }

    public static void showCardVerificationFailedDialog(FragmentManager fm) {
        show(fm, info(R.string.dialog_card_verification_failed_title, R.string.dialog_card_verification_failed_content),
                null, "CardVerificationFailedDialog");
    }

    /**
     * Base of most dialogs: title and message from resource ids plus an OK positive button.
     */
    private static MessageDialogFragment.Builder info(int titleResId, int messageResId) {
        return new MessageDialogFragment.Builder().setTitle(titleResId).setMessage(messageResId)
                .setPositiveBtn(R.string.dialog_ok);
    }

    /**
     * Starts from info's title, message and OK button, sets the positive button again with
     * positiveResId and adds the negative button.
     */
    private static MessageDialogFragment.Builder confirm(int titleResId, int messageResId, int positiveResId, int negativeResId) {
        return info(titleResId, messageResId).setPositiveBtn(positiveResId).setNegativeBtn(negativeResId);
    }

    /**
     * Every call builds a new fragment, so calling the same method twice puts two dialogs under
     * the same tag.
     */
    private static DialogFragment show(FragmentManager fm, MessageDialogFragment.Builder builder,
                                       DialogClickListener positiveListener, String tag) {
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(builder);
        // The listener is set on the fragment instance itself rather than through the builder.
        dialogFragment.setPositiveClickListener(positiveListener);
        // The tag lets the FragmentManager find the dialog again through findFragmentByTag.
        dialogFragment.show(fm, tag);
        return dialogFragment;
    }
}
