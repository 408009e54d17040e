/*
 * Shows a modal star-rating dialog whose Rate button stays disabled until a rating above zero is
 * chosen. Rate reports the whole-star rating and Skip reports -1, each with analytics events,
 * through ratingCallback to the host QuestionInChatActivity. Neither an outside touch nor the back
 * key closes the dialog, so the host decides when it goes away.
 */
package com.edmodo.edmodostudy.section.question.liveChat.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;

public class RatingDialogFragment extends DialogFragment {

    private Button mRateButton;

    public static RatingDialogFragment newInstance() {
        return new RatingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_alertdialog_rating,null);
        builder.setView(view);

        final RatingBar ratingBar = view.findViewById(R.id.rateDialogRatingBar);
        // Enables Rate only for a positive rating, so clearing the stars disables it again.
        ratingBar.setOnRatingBarChangeListener(( ratingBar1, rating, fromUser) -> {
            mRateButton.setEnabled(rating>0);
        });

        mRateButton = view.findViewById(R.id.rateDialogRateButton);
        final Button skipButton = view.findViewById(R.id.skipDialogRateButton);
        skipButton.setOnClickListener(view1 -> {
            AnalyticsManager.trackButtonEvent(
                    "tap_rating_skip_star_rating", null);
            AnalyticsManager.trackButtonEvent(
                    "tap_rating_skip_confidence_score", null);
            // -1 marks a skip, distinct from any rating the bar can give.
            ratingCallback(-1);
        });
        mRateButton.setEnabled(false);
        mRateButton.setOnClickListener(view12 -> {
            // The float rating is truncated, for example 3.5 stars becomes 3.
            int rating= (int) ratingBar.getRating();
            ratingCallback(rating);
            Bundle bundle = new Bundle();
            bundle.putInt("star_rating", rating);
            AnalyticsManager.trackButtonEvent(
                    "tap_rating_star_rating", bundle);
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it so the dialog stays open; other keys are
        // passed on.
        dialog.setOnKeyListener(( dialog1, keyCode, event) ->
                keyCode== KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    /**
     * Hosts of any other activity type get no callback.
     */
    private void ratingCallback(int rate){
        if(getActivity() instanceof QuestionInChatActivity){
            ((QuestionInChatActivity) getActivity()).onRatingCallback(rate);
        }
    }
}
