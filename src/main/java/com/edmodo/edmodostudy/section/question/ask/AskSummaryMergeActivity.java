/*
 * Shows the question the user is about to ask, lets them change its photo, subject and confidence
 * score, and posts it to start an expert chat. All choices live in the application's shared
 * PostQuestionRequestModel, and this screen reads and writes it alongside the application's
 * subject and confidence score lists. onCreate finds the views, then showSelectImage,
 * updateSubject and updateConfidenceScores fill the screen from that shared state. Each selection
 * setter ends in checkInfoComplete, which enables the chat button only when every part is set.
 * Posting clears the shared model, opens a chat conversation for the new question and hands off to
 * the chat screen, while failures are mapped to dialog keys that showDialog resolves.
 */
package com.edmodo.edmodostudy.section.question.ask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.APIHandlerUtil;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.UserAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.UserStatusCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.PostQuestionCallback;
import com.edmodo.edmodostudy.manager.network.requestModel.PostQuestionRequestModel;
import com.edmodo.edmodostudy.manager.network.responseModel.authLogin.AskmoLoginResponseUserModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConfidenceScoreResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ErrorResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.question.camera.CustomCameraActivity;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;
import com.edmodo.edmodostudy.utils.ImageUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Question summary
 */
public class AskSummaryMergeActivity extends BaseAppCompatActivity {

    /**
     * Dialog keys passed to tryShowDialog and matched case-insensitively in showDialog; the
     * in-progress qid key names the Bundle entry that carries a question id to the one-problem
     * dialog.
     */
    private static final String discardAskQuestionDialogKey = "discardAskQuestionDialog";
    private static final String oneProblemAtATimeDialogKey = "oneProblemAtATimeDialog";
    private static final String oneProblemAtATimeInProgressQidKey = "oneProblemAtATimeInProgressQid";
    private static final String noSessionDialogKey = "noSessionDialog";

    CustomApplication customApplication;
    ImageView selectedImageView;
    TextView editPhotoTextView;
    ImageView subjectIconImageView;
    TextView subjectTitleTextView;
    LinearLayout confidenceScoresContainer;
    /**
     * One inflated row per confidence score shown, each tagged with its model;
     * setSelectedConfidenceScore walks this list to toggle the radio buttons, and it stays null if
     * updateConfidenceScores exits early on an empty list.
     */
    ArrayList<View> confidenceScoreViewList;
    TextView footerTextView;
    Button chatWithExpertBtn;

    /**
     * Holds the reference the application had when onCreate ran; writes through it reach the
     * shared model only while the application still holds this same object.
     */
    PostQuestionRequestModel postQuestionRequestModel;

    /**
     * Only subjects marked for_question_create, filled once by updateSubject; positions match the
     * items in the subject dialog, so selectedId indexes straight into this list.
     */
    private final List<SubjectResponseModel> mQuestionSubjectList
            = new ArrayList<>();

    // store selected id
    int selectedId = 0;

    /**
     * Null means no subject is chosen yet, which keeps the chat button disabled through
     * checkInfoComplete.
     */
    private SubjectResponseModel selectedSubject;

    /**
     * Null means no confidence score is chosen, which also keeps the chat button disabled.
     */
    private ConfidenceScoreResponseModel selectedConfidenceScore;

    /**
     * Request codes that onActivityResult tells apart from results meant for the base class.
     */
    private final int REQUEST_EDIT_PHOTO = 10002;
    private final int REQUEST_TAKE_PHOTO = 10003;

    /**
     * Read from the starting intent; when true the photo cannot be edited or retaken from this
     * screen.
     */
    boolean isFromAskExpert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_summary_merge);

        customApplication = (CustomApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.aq_summary_action_bar_title);
        }

        // Extras can be absent, so the flag then stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFromAskExpert = extras.getBoolean("isFromAskExpert", false);
        }

        selectedImageView = (ImageView) findViewById(R.id.aq_summary_imageView);

        editPhotoTextView = (TextView) findViewById(R.id.editPhotoTextView);
        if (isFromAskExpert) {
            // For the academy ask expert flow, the user cannot edit the photo
            editPhotoTextView.setVisibility(View.GONE);
        } else {
            editPhotoTextView.setVisibility(View.VISIBLE);

            // after user take photo, the edit photo icon turns to edit photo
            boolean hasImgSelected = customApplication.getImageSelectedUri() != null;
            // hasImgSelected is captured once here, so the click handler keeps the choice made at
            // creation. An existing image goes to ImageCropActivity in edit mode, where retake is
            // hidden. Without one the camera opens, flagged so the crop screen returns here
            // instead of opening another summary.
            if (hasImgSelected) {
                editPhotoTextView.setText(R.string.aq_summary_edit_photo);
            } else {
                editPhotoTextView.setText(R.string.aq_summary_take_photo);
            }
            editPhotoTextView.setOnClickListener(view -> {

                if (hasImgSelected) {
                    Intent intent = new Intent(this, ImageCropActivity.class);
                    intent.putExtra("imageUri", customApplication.getImageSelectedUri().toString());
                    intent.putExtra("isEditMode", true);
                    startActivityForResult(intent, REQUEST_EDIT_PHOTO);
                } else {
                    Intent intent = new Intent(this, CustomCameraActivity.class);
                    intent.putExtra("is_from_ask_summary", true);
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);

                }
            });
        }

        subjectIconImageView = (ImageView) findViewById(R.id.subjectIconImageView);
        subjectTitleTextView = (TextView) findViewById(R.id.subjectTitleTextView);

        chatWithExpertBtn = (Button) findViewById(R.id.chatWithExpertBtn);

        confidenceScoresContainer = (LinearLayout) findViewById(R.id.confidence_scores_container);

        footerTextView = (TextView) findViewById(R.id.aq_summary_footer_text_view);

        // The subject row opens the single-choice dialog, which does nothing when no subjects were
        // loaded.
        findViewById(R.id.ll_select_a_subject).setOnClickListener(v -> showSubjectDialog());

        chatWithExpertBtn.setOnClickListener(v -> chatWithExpertBtnOnClick());

        // Must be set before the three update calls below, which read the subject, score and path
        // from it.
        postQuestionRequestModel = customApplication.getPostProblemRequestModel();

        // These calls run after chatWithExpertBtn is found, because the selection setters call
        // checkInfoComplete, which toggles that button.
        showSelectImage();
        updateSubject();
        updateConfidenceScores();

        // ask mo user status to update footer text
        showLoading();
        // Fills the footer with session counts; the loading indicator stays up until either
        // callback fires.
        UserAPIHandler.getUserStatus(new UserStatusCallback() {
            @Override
            public void onSuccess(AskmoLoginResponseUserModel askmoLoginResponseUserModel) {
                hideLoading();
                // One session is subtracted for this question; for example, a credit_balance of 3
                // gives a word for 1 session in %@1 and for 2 remaining sessions in %@2.
                int creditBalance = askmoLoginResponseUserModel.credit_balance - 1;
                String aq_summary_footer_2_forAskMo = AppUtils.getSessionWord(1, false, AskSummaryMergeActivity.this);
                String aq_summary_footer_3_forAskMo = AppUtils.getSessionWord(creditBalance, true, AskSummaryMergeActivity.this);
                String localizedString = getString(R.string.aq_summary_footer1)
                        .replace("%@1", aq_summary_footer_2_forAskMo)
                        .replace("%@2", aq_summary_footer_3_forAskMo);
                footerTextView.setText(localizedString);
            }

            @Override
            public void onFailed() {
                // On failure the footer keeps whatever text the layout gave it.
                hideLoading();
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so a cancelled edit or capture just reloads the current
        // path; only a new capture rechecks completeness.
        if (requestCode == REQUEST_EDIT_PHOTO || requestCode == REQUEST_TAKE_PHOTO) {
            showSelectImage();
            if (requestCode == REQUEST_TAKE_PHOTO) {
                checkInfoComplete();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSelectImage() {
        // Clearing first forces the ImageView to reload, because the cropped file is always
        // rewritten under the same name, so the URI string can be unchanged while the image is
        // new.
        selectedImageView.setImageURI(null);
        if (!TextUtils.isEmpty(customApplication.getPostProblemRequestModel().local_file_path)) {
            selectedImageView.setImageURI(Uri.parse(postQuestionRequestModel.local_file_path));
        }
    }

    private void updateSubject() {

        // The filtered list is built only on the first call; later calls from the subject dialog
        // just re-resolve the chosen subject.
        if (mQuestionSubjectList.isEmpty()) {

            if (customApplication.subjectList == null || customApplication.subjectList.isEmpty()) {
                // With no subject list loaded, an error dialog is shown and no selection is set,
                // so the button is not re-evaluated here.
                tryShowDialog("generalErrorDialog", null);
                return;
            }

            for (SubjectResponseModel subjectResponseModel : customApplication.subjectList) {
                if (subjectResponseModel.for_question_create) {
                    mQuestionSubjectList.add(subjectResponseModel);
                }
            }
        }

        // The stored subject string is matched case-insensitively against the filtered list; an
        // empty value or no match shows the placeholder instead.
        String postQuestionSubject = postQuestionRequestModel.subject;
        if (!TextUtils.isEmpty(postQuestionSubject) && !mQuestionSubjectList.isEmpty()) {
            for (SubjectResponseModel subjectResponseModel : mQuestionSubjectList) {

                if (postQuestionSubject.equalsIgnoreCase(subjectResponseModel.subject)) {
                    setSelectedSubject(subjectResponseModel);
                    return;
                }
            }
        }
        setSelectedSubject(null);
    }

    private void setSelectedSubject(SubjectResponseModel selectedSubject) {
        this.selectedSubject = selectedSubject;
        // The null branch restores the "select a subject" prompt in the secondary text colour; a
        // match loads the subject icon and shows its label in the primary colour.
        if (selectedSubject == null) {
            subjectIconImageView.setVisibility(View.GONE);
            subjectTitleTextView.setText(R.string.aq_summary_select_a_subject);
            subjectTitleTextView.setTextColor(getResources().getColor(R.color.askmo_text_2, null));
        } else {
            ImageUtils.loadImage(this, subjectIconImageView, selectedSubject.icon);
            subjectIconImageView.setVisibility(View.VISIBLE);
            subjectTitleTextView.setText(selectedSubject.label);
            subjectTitleTextView.setTextColor(getResources().getColor(R.color.askmo_text_1, null));
        }
        checkInfoComplete();
    }

    private void updateConfidenceScores() {
        // With no scores loaded, an error dialog is shown and no rows are built.
        if (customApplication.confidenceScoreList == null || customApplication.confidenceScoreList.isEmpty()) {
            tryShowDialog("generalErrorDialog", null);
            return;
        }

        confidenceScoreViewList = new ArrayList<>();
        for (ConfidenceScoreResponseModel responseModel : customApplication.confidenceScoreList) {

            // Scores not marked for_question_create get no row; every row starts with only the
            // inactive radio button visible.
            if (!responseModel.for_question_create) {
                continue;
            }

            View view = getLayoutInflater().inflate(R.layout.askquestion_listitem_confidence_score, confidenceScoresContainer, false);
            RadioButton radioButtonRbActive = (RadioButton) view.findViewById(R.id.confidence_score_rb_active);
            RadioButton radioButtonRbInactive = (RadioButton) view.findViewById(R.id.confidence_score_rb_inactive);
            TextView confidenceScoreLabel = (TextView) view.findViewById(R.id.confidence_score_label);

            ImageView confidenceScoreImageView = (ImageView) view.findViewById(R.id.confidence_score_icon);
            ImageUtils.loadImage(this, confidenceScoreImageView, responseModel.icon);
            confidenceScoreLabel.setText(responseModel.label);
            radioButtonRbActive.setVisibility(View.INVISIBLE);
            radioButtonRbInactive.setVisibility(View.VISIBLE);
            // The tag carries the model, so the click handler and setSelectedConfidenceScore know
            // which score a row stands for.
            view.setTag(responseModel);
            view.setOnClickListener(v -> confidenceScoreOnClick(v));
            confidenceScoreViewList.add(view);
            confidenceScoresContainer.addView(view);
        }

        String postQuestionConfidenceScore = postQuestionRequestModel.confidence_score;
        if (!TextUtils.isEmpty(postQuestionConfidenceScore)) {
            // The stored score string is matched case-insensitively to pick the initial selection;
            // an empty value or no match leaves nothing selected.
            for (ConfidenceScoreResponseModel responseModel : customApplication.confidenceScoreList) {

                if (postQuestionConfidenceScore.equalsIgnoreCase(responseModel.confidence_score)) {
                    setSelectedConfidenceScore(responseModel);
                    return;
                }
            }
        }
        setSelectedConfidenceScore(null);
    }

    private void setSelectedConfidenceScore(ConfidenceScoreResponseModel selectedConfidenceScore) {
        this.selectedConfidenceScore = selectedConfidenceScore;
        for (View view : confidenceScoreViewList) {
            // Rows are compared by object identity with their tag, so passing null marks every row
            // as unselected.
            boolean isSelected = view.getTag() == selectedConfidenceScore;
            view.findViewById(R.id.confidence_score_rb_active).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.confidence_score_rb_inactive).setVisibility(isSelected ? View.GONE : View.VISIBLE);
        }
        checkInfoComplete();
    }

    private void confidenceScoreOnClick(View view) {

        if (view.getTag() instanceof ConfidenceScoreResponseModel) {
            ConfidenceScoreResponseModel confidenceScoreResponseModel = (ConfidenceScoreResponseModel) view.getTag();
            // The choice is written to the shared model first, because checkInfoComplete, reached
            // through the setter, requires the model's confidence_score as well as the field.
            postQuestionRequestModel.confidence_score = confidenceScoreResponseModel.confidence_score;
            setSelectedConfidenceScore(confidenceScoreResponseModel);
        }
    }

    private void showSubjectDialog() {
        // With nothing to choose from, the dialog is not shown at all.
        if (mQuestionSubjectList == null || mQuestionSubjectList.isEmpty()) {
            return;
        }

        List<String> subjectLabelList = new ArrayList<>();
        for (SubjectResponseModel subjectResponseModel : mQuestionSubjectList) {
            subjectLabelList.add(subjectResponseModel.label);
        }

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        // selectedId starts at 0, so the first subject is preselected on first open. Taps update
        // it at once and it persists between openings, even when the dialog is cancelled.
        alertDialogBuilder.setSingleChoiceItems(subjectLabelList.toArray(new String[0]), selectedId, (dialogInterface, which) -> {
            // store the select id
            selectedId = which;
        });
        alertDialogBuilder.setTitle(R.string.aq_summary_select_a_subject);
        alertDialogBuilder.setPositiveButton(R.string.aq_summary_select_a_subject_button_done, (dialog, which) -> {
            // use current selected id
            postQuestionRequestModel.subject = mQuestionSubjectList.get(selectedId).subject;
            updateSubject();
        });

        alertDialogBuilder.setNegativeButton(R.string.aq_summary_select_a_subject_button_cancel, (dialog, which) -> {
        });

        alertDialogBuilder.show();
    }

    public void chatWithExpertBtnOnClick() {
        Bundle bundle = new Bundle();
        // Logs the current subject and confidence score with the tap event before posting.
        bundle.putString("confidence_score", postQuestionRequestModel.confidence_score);
        bundle.putString("subject", postQuestionRequestModel.subject);
        AnalyticsManager.trackButtonEvent("tap_question_start", bundle);

        showLoading();

        // post question to server
        NewAPIHandler.postQuestion(customApplication.getPostProblemRequestModel(), new PostQuestionCallback() {
            @Override
            public void onSuccess(QuestionResponseModel postQuestionResponseModel) {
                // The shared model is reset on success so the next question starts empty; the
                // response is kept for the chat screen.
                customApplication.setPostProblemRequestModel(new PostQuestionRequestModel());
                customApplication.currentQuestionResponseModel = postQuestionResponseModel;

                // set mo im's conversation by using current question res model
                ChatMessageUtil.getConversation(postQuestionResponseModel)
                        .subscribe((IIMConversation conversation) -> {
                            hideLoading();
                            customApplication.currentConversation = conversation;
                            QuestionInChatActivity.startQuestionInChatActivity(AskSummaryMergeActivity.this);
                            finish();
                        }, (Throwable throwable) -> {
                            LogUtils.e("get conversation failed + " + throwable.getMessage());
                            // A conversation failure after a successful post shows the general
                            // error and leaves the user on this screen.
                            tryShowDialog("generalErrorDialog", null);
                            hideLoading();
                        });
            }

            @Override
            public void onFailed() {
                hideLoading();
            }

            @Override
            public void onFailed(ErrorResponseModel errorResponseModel) {
                hideLoading();

                // Error mapping: no model means no network; code "013" shows the one-problem
                // dialog with an empty qid; "012" shows the no-session dialog; auth errors get
                // their own dialog; an empty message is treated as no network; anything else is a
                // general error.
                if (errorResponseModel == null) {
                    tryShowDialog("noNetworkDialog", null);
                } else if ("013".equalsIgnoreCase(errorResponseModel.code)) {
                    // In Progress error, but there is no in progress qid in the error message, thus leave it blank
                    String questionId = "";
                    Bundle bundle = new Bundle();
                    bundle.putString(oneProblemAtATimeInProgressQidKey, questionId);
                    tryShowDialog(oneProblemAtATimeDialogKey, bundle);
                } else if ("012".equalsIgnoreCase(errorResponseModel.code)) {
                    tryShowDialog(noSessionDialogKey, null);
                } else if (APIHandlerUtil.isAuthError(errorResponseModel)) {
                    tryShowDialog("authErrorDialog", null);
                } else if (TextUtils.isEmpty(errorResponseModel.message)) {
                    tryShowDialog("noNetworkDialog", null);
                } else {
                    tryShowDialog("generalErrorDialog", null);
                }
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly; the discard dialog decides whether to drop the question.
        tryShowDialog(discardAskQuestionDialogKey, null);
    }

    void checkInfoComplete() {
        // The button needs both resolved selections plus the model's raw confidence score, photo
        // path and subject to be non-null.
        if (selectedSubject != null &&
                selectedConfidenceScore != null &&
                customApplication.getPostProblemRequestModel().confidence_score != null &&
                customApplication.getPostProblemRequestModel().local_file_path != null &&
                customApplication.getPostProblemRequestModel().subject != null) {
            chatWithExpertBtn.setEnabled(true);
        } else {
            chatWithExpertBtn.setEnabled(false);
        }
    }


    @Override
    protected boolean showDialog(String dialogKey, Bundle dialogData) {
        // The base class handles shared keys first; only unknown keys fall through to the
        // screen-specific dialogs below.
        if (super.showDialog(dialogKey, dialogData)) {
            return true;
        }

        if (dialogKey.equalsIgnoreCase(oneProblemAtATimeDialogKey)) {
            // This key needs a non-null Bundle, as supplied by the "013" error path.
            String inProgressQid = dialogData.getString(oneProblemAtATimeInProgressQidKey, "");
            DialogFragmentUtils.showProblemInProgressDialog(getSupportFragmentManager(), this, inProgressQid);
            return true;
        } else if (dialogKey.equalsIgnoreCase(discardAskQuestionDialogKey)) {
            DialogFragmentUtils.showDiscardAskQuestionDialog(getSupportFragmentManager(), () -> confirmDiscardAskQuestionOnClick());
            return true;
        } else if (dialogKey.equalsIgnoreCase(noSessionDialogKey)) {
            DialogFragmentUtils.showNoSessionBalanceDialog(getSupportFragmentManager(), () -> {
                Intent localIntent = new Intent("no_session_action");
                // The no-session broadcast is sent synchronously, so local receivers run before
                // this activity finishes.
                LocalBroadcastManager.getInstance(this).sendBroadcastSync(localIntent);
                finish();
            });
        }
        return false;
    }

    public void confirmDiscardAskQuestionOnClick() {
        // Discarding replaces the shared model, dropping the photo path, subject and score.
        customApplication.setPostProblemRequestModel(new PostQuestionRequestModel());

        // If this is from academy ask expert, return RESULT_OK(-1) to the calling activity
        if (customApplication.isFromAcademyAskExpert()) {
            // The academy flag is cleared so later questions are not treated as coming from that
            // flow.
            customApplication.setFromAcademyAskExpert(false);
            setResult(RESULT_OK);
        }

        finish();
    }
}
