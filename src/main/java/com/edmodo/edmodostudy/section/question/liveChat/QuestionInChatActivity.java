/*
 * Shows one question's tutoring chat over an IM SDK conversation. A live chat (posted, selected or
 * claimed) gets an input bar; any other status is shown read-only as history. postCommonSetup gets
 * the question and its conversation, either from application state or by fetching the "qid" intent
 * extra, then initQuestionDetail and setConversation load the whole history on an IO thread into a
 * cache that is paged into the adapter 20 cells at a time, and register mMessageObserver. Incoming
 * messages are batched after a 300 ms delay, deduplicated by id, and turned into chat cells,
 * typing indicators, or control messages that change mQuestionStatus and drive the session timer
 * and dialogs. Closing a completed, unrated session runs a chain of rating dialogs whose fields
 * postRating sends before the status and id are returned as the activity result.
 */
package com.edmodo.edmodostudy.section.question.liveChat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.dateTime.DateTimeManager;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.livechat.QuestionDetailCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.RatingCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.model.ChatCellModel;
import com.edmodo.edmodostudy.ndim.ConversationObserver;
import com.edmodo.edmodostudy.ndim.GlobalMessageObserver;
import com.edmodo.edmodostudy.ndim.NdIMActivityBase;
import com.edmodo.edmodostudy.ndim.NdIMChatModelAdapter;
import com.edmodo.edmodostudy.ndim.message.ControlBodyQuestionClaimed;
import com.edmodo.edmodostudy.ndim.message.ControlBodyQuestionCompleted;
import com.edmodo.edmodostudy.ndim.message.ControlBodyQuestionExtended;
import com.edmodo.edmodostudy.ndim.message.ControlBodyQuestionInvalid;
import com.edmodo.edmodostudy.ndim.message.ControlBodyQuestionUnanswered;
import com.edmodo.edmodostudy.ndim.message.ControlBodyQuestionUnclaimed;
import com.edmodo.edmodostudy.ndim.message.ControlBodyStartedTyping;
import com.edmodo.edmodostudy.ndim.message.ControlBodyStoppedTyping;
import com.edmodo.edmodostudy.ndim.message.CustomTextBody;
import com.edmodo.edmodostudy.ndim.message.SentimentBody;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.ndim.util.SendMessageListener;
import com.edmodo.edmodostudy.section.question.liveChat.dialog.RatingDialogFragment;
import com.edmodo.edmodostudy.section.question.liveChat.view.LowRatingView;
import com.edmodo.edmodostudy.section.question.liveChat.view.RatingConfidenceScoreView;
import com.edmodo.edmodostudy.ui.dialog.GeneralErrorRetryDialogFragment;
import com.edmodo.edmodostudy.ui.view.CommonProgressBar;
import com.edmodo.edmodostudy.utils.CrashlyticsUtils;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.nd.android.coresdk.business.convMsgComplete.IConvMessageResult;
import com.nd.android.coresdk.business.convMsgComplete.IConvMsgComplete2;
import com.nd.android.coresdk.common.enumConst.Direction;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.conversation.interfaces.IMessageObserver;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.constDefine.IMConnectionStatusConst;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionInChatActivity extends NdIMActivityBase implements SendMessageListener,
        GeneralErrorRetryDialogFragment.DialogListener {

    /**
     * Guards the one-time full history load. NOTYET lets getAllHistoryMessage start, RETRIEVING
     * blocks a second start while the background load runs, and DONE lets getQuestionDetail
     * refresh after a reconnect.
     */
    public enum GotHistoryStatus {
        NOTYET, RETRIEVING, DONE
    }

    //message receiver
    protected IIMConversation mNdConversation;
    /**
     * Fed into the adapter for both sent and received messages; it is added to mNdConversation
     * only after the history load or a reconnect refresh, and removed again in onDestroy.
     */
    private IMessageObserver mMessageObserver;

    //question status related
    public enum QuestionStatus {

        POSTED("posted"),
        SELECTED("selected"),
        CLAIMED("claimed"),
        UNCLAIMED("unclaimed"),
        INVALID("invalid"),
        UNANSWERED("unanswered"),
        EXTENDED("extended"),
        COMPLETED("completed");

        public final String value;

        QuestionStatus(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Case-insensitive match against each constant's server string. For example "Claimed"
         * gives CLAIMED, while null, "" or an unknown word such as "archived" gives null, and a
         * null status counts as not live wherever isLiveChat is checked.
         */
        public static QuestionStatus fromString(String text) {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            for (QuestionStatus b : QuestionStatus.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
            return null;
        }
    }

    /**
     * Set from the question detail and then moved by incoming control messages; it decides live
     * versus history, input visibility, the timer, the session dialogs and whether closing asks
     * for a rating.
     */
    private QuestionStatus mQuestionStatus;

    //receive message handler
    private List<IMessage> mReceivedMessageList = new ArrayList<>();

    /**
     * Passed into every parsed chat cell; a claimed control message replaces it with the claiming
     * tutor's avatar.
     */
    private String mTutorAvatar;

    /**
     * Dialog keys passed to tryShowDialog and matched case-insensitively in showDialog, which lets
     * the base class try each key first.
     */
    private final static String timeUpDialogKey = "timeUpDialog";//chat time out from server
    private final static String sessionEndedDialogKey =
            "sessionEndedDialog";// chat end from server
    private final static String ratingDialogKey = "ratingDialog";//start rating
    private final static String lowRatingDialogKey = "lowRatingDialog";//show low rating
    private final static String confidentEstimationDialogKey =
            "confidentEstimationDialog";//show confidence score rating
    private final static String quitDialogKey = "quitDialog";
    private final static String sendRatingGeneralErrorDialogKey =
            "sendRatingGeneralErrorDialog";// show error dialog when sending rating
    /**
     * Bundle flag for the session-ended dialog: true (completed) makes its confirm open rating,
     * false (unanswered after a claim) makes it just finish.
     */
    private final static String SHOW_RATING_KEY = "showRatingKey";

    /**
     * Number of cached cells revealed per page when the list scrolls to older messages.
     */
    private static final int HISTORY_MESSAGE_PAGE_SIZE = 20;
    /**
     * Batch size for each SDK request while the whole history is fetched up front.
     */
    private static final int HISTORY_MESSAGE_ALL_SIZE = 30;

    //custom action bar modifiers
    private TextView customActionBarTitleTextView;
    private TextView customActionBarSubTitleTextView;
    /**
     * Filled by the timer with the fraction of the suggested session duration that has passed.
     */
    private CommonProgressBar mCountDownPb;

    //scroll pagination
    private int mCurrentHistoryIndex;
    /**
     * Cells built from the whole history, in the reverse of the order the SDK returned them.
     * mCurrentHistoryIndex is the exclusive end of the part not yet shown, and it counts down from
     * the list size to 0 as pages are revealed.
     */
    private List<ChatCellModel> mAllOlderMessageList;
    private GotHistoryStatus mHasGotHistory = GotHistoryStatus.NOTYET;

    //rating part
    private String mRatingConfidenceScore;
    private String mRatingReason;
    private String mRatingReasonDetail;
    /**
     * Null when the user skips rating, so nulls are posted; showDialogRating sets -1 until a star
     * count arrives through onRatingCallback.
     */
    private Integer mRatingStars;

    /**
     * Set only by a completed control message; resultCallback then sends the
     * "show_charged_session_snack_bar" local broadcast.
     */
    private boolean mShowChargedSessionSnackBar;
    /**
     * Last connection status applied (0 until the first change); it lets a repeated status 1 be
     * ignored, so reconnect work runs once per change.
     */
    private int mCurrentNdConnectStatus;

    //count down for time up
    private Timer timer;

    private TextView mConnectingView;
    /**
     * Shown while the list is still empty and history is loading, and hidden once a message or
     * history page arrives.
     */
    private TextView mPreparingView;

    /**
     * The dialog fragment and the rating alert opened here; dismissShowingDialog closes both
     * before a new one opens, so at most one of each stays referenced.
     */
    private DialogFragment showingDialogFragment = null;
    private AlertDialog showingDialogRating = null;

    public static void startQuestionInChatActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QuestionInChatActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startQuestionInChatActivity(Context context) {
        Intent intent = new Intent(context, QuestionInChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * The id goes under "qid", which postCommonSetup reads only when the application holds no
     * current question.
     */
    public static Intent createIntent(Context context, String questionId) {
        Intent intent = new Intent(context, QuestionInChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("qid", questionId);
        intent.putExtras(bundle);
        return intent;

    }

    @Override
    protected void preCommonSetup() {

        // The title and subtitle views are looked up only when an action bar exists, yet initTimer
        // and the two setters at the end use them without a check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(R.layout.custom_action_bar_live_chat);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            setActionBarLeftBtnEnable(BaseAppCompatActivity.ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
            View actionBarLayout = getSupportActionBar().getCustomView();
            customActionBarTitleTextView =
                    actionBarLayout.findViewById(R.id.customActionBarTitleTextView);
            customActionBarSubTitleTextView =
                    actionBarLayout.findViewById(R.id.customActionBarSubTitleTextView);
        }

        setContentView(R.layout.activity_question_in_chat);

        ndIMAdapterBase = new NdIMChatModelAdapter(this);
        // A sentiment tap on a cell sends a SentimentBody that refers to that cell's IM message
        // id.
        ndIMAdapterBase.setSentimentClickListener((IMMessageId, sentimentId) -> sendSentimentMessage(IMMessageId, sentimentId));
        chatMessageListRecyclerView = findViewById(R.id.chat_message_recycler_view);
        bottomInputContainer = findViewById(R.id.bottomInputContainer);

        mCountDownPb = findViewById(R.id.count_down_pb);
        mConnectingView = findViewById(R.id.chatConnectingView);
        mPreparingView = findViewById(R.id.chatPreparingView);
        bottomInputEditText = findViewById(R.id.bottomInputEditText);
        bottomSendButton = findViewById(R.id.bottomSendButton);
        initNDIM();
    }

    private void initNDIM() {

        // Routes the conversation's events into the list: the send callback adds the user's own
        // sent messages, and the receive callback queues incoming ones for a batched flush.
        mMessageObserver = new ConversationObserver() {
            @Override
            public void onMessageSend(IMessage iMessage) {
                super.onMessageSend(iMessage);
                runOnUiThread(() -> {
                    // Only a sent message whose status is 3 and whose content type is not
                    // "custom/sentiment" becomes a new cell, so a sentiment reply never adds a
                    // cell of its own.
                    if (iMessage.getStatus() == 3 && !iMessage.getContentType().equalsIgnoreCase("custom/sentiment")) {
                        String msgContent = ChatMessageUtil.getCleanSpeakText(iMessage);
                        ArrayList<ChatCellModel> chatCellModels =
                                ChatMessageUtil.parserSendMessageToChatItem(iMessage, mNdUserUid, "",
                                        true, msgContent);
                        requestUpdateChat(RECYCLE_VIEW_UPDATE_TYPE.MESSAGE_INSERTED,
                                chatCellModels, true);
                    }
                });
            }

            @Override
            public void onMessageReceived(IMessage iMessage) {
                LogUtils.d("onMessageReceived : message : " + iMessage.getMsgId() +
                        "," + iMessage.getBody().encode());
                // The first received message removes the preparing overlay, because content is now
                // arriving.
                hidePreparingView();
                if (mReceivedMessageList == null) {
                    mReceivedMessageList = new ArrayList<>();
                }
                mReceivedMessageList.add(iMessage);

                // A single tick 300 ms later (interval with take(1)) drains the queue on the main
                // thread, so messages arriving within that window are handled together and
                // reordered. Each arrival schedules its own tick, and later ticks find the queue
                // empty and return.
                Observable.interval(300, 1, TimeUnit.MILLISECONDS).take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                if (mReceivedMessageList == null || mReceivedMessageList.isEmpty()) {
                                    return;
                                }
                                List<IMessage> messageList = new ArrayList<>();
                                // Collections.copy needs the destination to be at least as long as
                                // the source, so the list is first padded with as many null slots
                                // as are queued and then overwritten.
                                Collections.addAll(messageList,
                                        new IMessage[mReceivedMessageList.size()]);
                                Collections.copy(messageList, mReceivedMessageList);
                                // Clearing right after the copy lets messages that arrive during
                                // processing start a fresh batch.
                                mReceivedMessageList.clear();

                                //recorrect the messages to correct order
                                ChatMessageUtil.reverseReceivedMessage(messageList);

                                for (IMessage message : messageList) {
                                    // Skips any message whose id already has a cell, for example
                                    // one that came in through the history fetch as well.
                                    if (filterExistMessage(message)) {
                                        continue;
                                    }
                                    handleReceivedMessage(message);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        };
        // A missing connect service is treated as status 4. A translated status of 1 is not
        // applied here; the state is left as the layout set it until the global observer reports a
        // change.
        IMConnectionLayerStatus connectionLayerStatus;
        if (IMCore.instance.getConnectService() != null) {
            connectionLayerStatus = IMCore.instance.getConnectService().getConnectionStatus();
        } else {
            connectionLayerStatus = null;
        }
        if (connectionLayerStatus == null) {
            onConnectionStatusChanged(4);
        } else if (IMConnectionStatusConst.translateStatus(connectionLayerStatus) != 1) {
            onConnectionStatusChanged(IMConnectionStatusConst.translateStatus(connectionLayerStatus));
        }

        //init connect status changed observer
        SaturnIM.addGlobalMessageObserver(new GlobalMessageObserver() {
            @Override
            public void onIMConnectionStatusChanged(int status) {
                // Forwards every connection change, on whatever thread it arrives, to
                // onConnectionStatusChanged, which moves its work to the UI thread.
                QuestionInChatActivity.this.onConnectionStatusChanged(status);
            }
        });
    }

    /**
     * Linear scan of the adapter's cells comparing numeric message ids; cells without an IM
     * message are skipped, and a missing adapter means nothing is filtered.
     */
    private boolean filterExistMessage(IMessage message) {
        if (ndIMAdapterBase == null) {
            return false;
        }
        for (ChatCellModel chatCellModel : ndIMAdapterBase.getData()) {
            if (chatCellModel.mIMessage == null) {
                continue;
            }
            if (message.getMsgId() == chatCellModel.mIMessage.getMsgId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void postCommonSetup() {

        // IM user id from local storage; isSender compares each message sender with it to pick the
        // cell side.
        mNdUserUid = customApplication.localStorageManager.getString("ndim_user_id");

        // Prefers the question the application already holds; the network fetch by "qid" runs only
        // when that question has no id.
        mCurrentQuestion = customApplication.currentQuestionResponseModel;
        mQuestionId = mCurrentQuestion == null ? null : mCurrentQuestion.id;
        if (TextUtils.isEmpty(mQuestionId)) {

            showLoading();
            Bundle bundle = getIntent().getExtras();
            // With no extras the id becomes "", and an empty id shows the general error dialog and
            // ends setup there.
            mQuestionId = bundle == null ? "" : bundle.getString("qid");
            if (TextUtils.isEmpty(mQuestionId)) {
                tryShowDialog("generalErrorDialog", null);
                return;
            }

            // On success the question is stored app-wide and its conversation is resolved before
            // initQuestionDetail runs, because setConversation reads
            // customApplication.currentConversation.
            NewAPIHandler.getQuestionDetail(mQuestionId, new QuestionDetailCallback() {
                @Override
                public void onSuccess(QuestionResponseModel currentQuestionResponseModel) {
                    hideLoading();
                    customApplication.currentQuestionResponseModel = currentQuestionResponseModel;
                    mCurrentQuestion = currentQuestionResponseModel;
                    mQuestionId =
                            mCurrentQuestion == null ? null : mCurrentQuestion.id;

                    ChatMessageUtil.getConversation(currentQuestionResponseModel).subscribe(conversation -> {
                        customApplication.currentConversation = conversation;
                        initQuestionDetail();
                    }, throwable -> {
                        tryShowDialog("generalErrorDialog", null);
                    });
                }

                @Override
                public void onFailed() {
                    hideLoading();
                    tryShowDialog("generalErrorDialog", null);
                }
            }, this);
        } else {
            initQuestionDetail();
        }
    }

    private void initQuestionDetail() {
        //store related data
        if (mCurrentQuestion.tutor != null) {
            mTutorAvatar = mCurrentQuestion.tutor.avatar;
        }
        LogUtils.d("question detail qid = %s, and conversation id = %s", mCurrentQuestion.id,
                mCurrentQuestion.conversation.conv_id);
        mQuestionStatus = QuestionStatus.fromString(mCurrentQuestion.status);
        if (isLiveChat()) {
            setCustomActionBarTitleTextView(getString(R.string.live_chat_title));
        } else {
            setCustomActionBarTitleTextView(getString(R.string.qic_top_title_history));
        }
        if (ndIMAdapterBase != null) {
            // Puts the adapter into history mode when the status is not live.
            ndIMAdapterBase.setIsHistory(!isLiveChat());
        }
        //show hide edit text
        handleEditTextVisibility();
        //conversation setup
        setConversation(customApplication.currentConversation);
        // Must follow the status parse, because the tracked screen name depends on isLiveChat.
        trackScreenValue();
    }

    /**
     * Keeps only the first conversation given, starts the history load in setup mode, and on
     * re-entry into a claimed session restarts the timer from claimed_at.
     */
    private void setConversation(IIMConversation conversation) {
        hideLoading();
        showPreparingView();
        if (mNdConversation == null) {
            mNdConversation = conversation;
        }
        getAllHistoryMessage(true);

        //when re-enter to activity, need to setup the timer again
        if (mQuestionStatus == QuestionStatus.CLAIMED) {
            initTimer(mCurrentQuestion.claimed_at);
        }

    }

    private void hidePreparingView() {
        if (mPreparingView.getVisibility() == View.VISIBLE) {
            mPreparingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preparing overlay only when the list is empty and the connecting view is gone, so
     * it never covers the connecting message.
     */
    private void showPreparingView() {
        if ((ndIMAdapterBase != null && ndIMAdapterBase.getData() != null && !ndIMAdapterBase.getData().isEmpty()) || mConnectingView.getVisibility() != View.GONE) {
            return;
        }
        mPreparingView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            // The right edge is widened by the send button's width, so a tap on the button beside
            // the field keeps the keyboard open. Example: a field at left 0 and width 800 with a
            // 120-wide button keeps the keyboard for x strictly between 0 and 920.
            int right = left + v.getWidth() + bottomSendButton.getWidth();
            // The bounds are strict, so a tap exactly on an edge counts as outside and hides the
            // keyboard.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private boolean isLiveChat() {
        // Posted, claimed and selected count as live; every other status, including a null one, is
        // history.
        return mQuestionStatus == QuestionStatus.POSTED
                || mQuestionStatus == QuestionStatus.CLAIMED
                || mQuestionStatus == QuestionStatus.SELECTED;
    }

    /**
     * Status 1 enables input, hides the connecting view and catches up on missed state. Any other
     * status disables input and shows the connecting view instead.
     */
    public void onConnectionStatusChanged(int status) {
        runOnUiThread(() -> {
            LogUtils.i("connect status : " + status);
            if (status == 1) {
                // A repeated status 1 is ignored, so the catch-up work below does not run twice.
                if (mCurrentNdConnectStatus == 1) {
                    return;
                }
                mCurrentNdConnectStatus = status;
                bottomInputEditText.setEnabled(true);
                bottomSendButton.setEnabled(true);
                mConnectingView.setVisibility(View.GONE);

                //get missing messages part
                if (mHasGotHistory == GotHistoryStatus.NOTYET) {
                    // If history never finished loading (no conversation yet, or a failed load),
                    // it loads now in reconnect mode, which calls getQuestionDetail afterwards;
                    // otherwise the detail is refreshed directly.
                    showPreparingView();
                    getAllHistoryMessage(false);
                } else {
                    getQuestionDetail();
                }
            } else {
                mCurrentNdConnectStatus = status;
                bottomInputEditText.setEnabled(false);
                bottomSendButton.setEnabled(false);
                mConnectingView.setVisibility(View.VISIBLE);
                hidePreparingView();
            }
        });
    }

    /**
     * Runs only after history is DONE and while the chat is live. It refetches the question,
     * applies its status as a control message would, and re-registers the observer so later
     * messages arrive.
     */
    private void getQuestionDetail() {
        if (mHasGotHistory != GotHistoryStatus.DONE) {
            return;
        }
        if (isLiveChat()) {
            NewAPIHandler.getQuestionDetail(mQuestionId, new QuestionDetailCallback() {
                @Override
                public void onSuccess(QuestionResponseModel currentQuestionResponseModel) {
                    mCurrentQuestion = currentQuestionResponseModel;
                    if (mCurrentQuestion.tutor != null) {
                        mTutorAvatar = currentQuestionResponseModel.tutor.avatar;
                    }
                    mQuestionStatus =
                            QuestionStatus.fromString(currentQuestionResponseModel.status);

                    // The countdown flag comes from whether claimed_at is set, and
                    // onChatStatusChanged reads it only for UNANSWERED.
                    boolean needShowCountDown =
                            !TextUtils.isEmpty(mCurrentQuestion.claimed_at);
                    onChatStatusChanged(mQuestionStatus, mCurrentQuestion.claimed_at,
                            needShowCountDown);

                    mNdConversation.addMessageObserver(mMessageObserver);
                    LogUtils.d(String.format("reconnected qid: %s, status: %s", mQuestionId,
                            mQuestionStatus));
                }

                @Override
                public void onFailed() {
                    hideLoading();
                }
            }, this);
        }
    }

    @Override
    protected void bottomSendButtonOnClickAction(String fieldValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("text", fieldValue);
            IMessage message = SaturnIM.getMessageBuilderFactory()
                    .customMessage(new CustomTextBody(jsonObject.toString()))
                    .setIsSendInOrder(true).build();
            sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(IMessage message) {
        // Nothing is sent until a conversation is set, which covers typing, text and sentiment
        // messages.
        if (mNdConversation == null) {
            return;
        }
        mNdConversation.sendMessage(message);
    }

    @Override
    protected boolean sendStartTypingMessage() {
        // Typing control messages go out only when the base class's check passes, which keeps
        // repeated keystrokes from sending duplicates.
        if (super.sendStartTypingMessage()) {
            IMessage message =
                    SaturnIM.getMessageBuilderFactory().customMessage(new ControlBodyStartedTyping())
                            .build();
            sendMessage(message);
        }
        return false;
    }

    @Override
    protected boolean sendStopTypingMessage() {
        if (super.sendStopTypingMessage()) {
            IMessage message =
                    SaturnIM.getMessageBuilderFactory().customMessage(new ControlBodyStoppedTyping())
                            .build();
            sendMessage(message);
        }
        return false;
    }

    /**
     * Builds a SentimentBody whose msg_order_id is the target message's id and whose sentiment_id
     * is the chosen sentiment, sent in order.
     */
    private void sendSentimentMessage(String IMMessageId, String sentimentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("msg_order_id", IMMessageId);
            jsonObject.putOpt("sentiment_id", sentimentId);
            IMessage message = SaturnIM.getMessageBuilderFactory()
                    .customMessage(new SentimentBody(jsonObject.toString()))
                    .setIsSendInOrder(true).build();
            sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAllHistoryMessage(boolean isConversationSetup) {
        // Runs until one load succeeds: later calls, and calls made while a load is running, return
        // here. If there is no conversation yet, or the load fails, the status stays or goes back
        // to NOTYET so that a later connect can start the load.
        if (mHasGotHistory != GotHistoryStatus.NOTYET || mNdConversation == null) {
            return;
        }
        mHasGotHistory = GotHistoryStatus.RETRIEVING;
        mAllOlderMessageList = new ArrayList<>();
        // All SDK paging and cell building run on an IO thread, and the result is handled on the
        // main thread.
        Observable
                .create(subscriber -> {
                    // The paging anchor starts at the oldest message the adapter already holds.
                    IMessage lastIMessage = ndIMAdapterBase.getOldestMessage();
                    List<IMessage> fullOldMessages = new ArrayList<>();
                    boolean hasMoreMessage = true;
                    // Pages older messages in batches of 30 until a completed batch comes back
                    // empty; each pass re-anchors on the last message of the batch.
                    while (hasMoreMessage) {
                        List<IMessage> oldIMessages = mNdConversation.getMoreMessages(
                                lastIMessage, HISTORY_MESSAGE_ALL_SIZE, Direction.OLDER);
                        // The anchor id stays 0 when there is no anchor or the anchor is a local
                        // message, so it is only taken from messages the server knows.
                        long oldestMsgId = 0;
                        if (lastIMessage != null && !IMSDKMessageUtils.isLocalMessage(lastIMessage)) {
                            oldestMsgId = lastIMessage.getMsgId();
                        }

                        // The batch read from the conversation, the anchor id and the size go
                        // through the conversation's IConvMsgComplete2 business, and only its
                        // result list is kept.
                        IConvMessageResult messageResult = mNdConversation.getBusiness(
                                IConvMsgComplete2.class).completeConvMessage(
                                oldIMessages, oldestMsgId, HISTORY_MESSAGE_ALL_SIZE);
                        if (!messageResult.getMessageList().isEmpty()) {
                            fullOldMessages.addAll(messageResult.getMessageList());
                            lastIMessage = messageResult.getMessageList()
                                    .get(messageResult.getMessageList().size() - 1);
                        } else {
                            hasMoreMessage = false;
                        }
                    }
                    //sign that had got all history messages
                    mHasGotHistory = GotHistoryStatus.DONE;

                    ArrayList<ChatCellModel> chatCellItems = new ArrayList<>();

                    // Walks backwards so cells end up in the reverse of fetch order; sentiment
                    // responses are not turned into cells.
                    for (int i = fullOldMessages.size() - 1; i >= 0; i--) {
                        IMessage message = fullOldMessages.get(i);
                        if (!ChatMessageUtil.isSentimentResponse(message)) {
                            ArrayList<ChatCellModel> singleMessageList =
                                    ChatMessageUtil.parserMessageToChatItem(
                                            message, message.getSender(), mTutorAvatar,
                                            isSender(message.getSender()));
                            chatCellItems.addAll(singleMessageList);
                        }
                    }
                    mAllOlderMessageList.addAll(chatCellItems);

                    // A second pass applies sentiment responses only after every cell exists in
                    // mAllOlderMessageList, so each one can find its target among the cached
                    // cells.
                    for (int i = fullOldMessages.size() - 1; i >= 0; i--) {
                        IMessage message = fullOldMessages.get(i);
                        LogUtils.d("getAllHistory : " + message.getMsgId() + ", " +
                                "message : " + message.getBody().encode());
                        if (ChatMessageUtil.isSentimentResponse(message)) {
                            setSentimentResult(message);
                        }
                    }

                    // Starts the page cursor at the end, so the first getHistoryMessage reveals
                    // the last 20 cells.
                    mCurrentHistoryIndex = mAllOlderMessageList.size();

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // In reconnect mode the question detail is refreshed, and that refresh adds
                    // the observer. In setup mode the observer is added directly, and only for
                    // live chats, so a history view receives no new messages.
                    if (!isConversationSetup) {
                        getQuestionDetail();
                    } else {
                        if (isLiveChat()) {
                            mNdConversation.addMessageObserver(mMessageObserver);
                        }
                    }
                    getHistoryMessage(true);
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                    // A failure resets the status to NOTYET, so the next status-1 connection
                    // retries the whole load.
                    mHasGotHistory = GotHistoryStatus.NOTYET;
                });
    }

    /**
     * Searches the displayed cells newest-first for the cell whose messageId equals the response's
     * msg_order_id, and updates and redraws it. If no shown cell matches, it updates the cached
     * cell, which shows the sentiment once it is paged in.
     */
    private void setSentimentResult(IMessage message) {
        List<ChatCellModel> chatCellModelList = ndIMAdapterBase.getData();
        SentimentBody sentimentBody = ChatMessageUtil.getSentimentResponse(message);
        boolean isFound = false;
        for (int i = chatCellModelList.size() - 1; i > -1; i--) {
            ChatCellModel chatCellModel = chatCellModelList.get(i);
            if (chatCellModel.messageId.equals(sentimentBody.getMsgOrderId())) {
                chatCellModel.mSentimentId =
                        sentimentBody.getSentimentId();
                isFound = true;
                ndIMAdapterBase.notifyItemChanged(i);
                break;
            }
        }
        if (!isFound) {
            for (ChatCellModel chatCellModel : mAllOlderMessageList) {
                if (chatCellModel.messageId.equals(sentimentBody.getMsgOrderId())) {
                    chatCellModel.mSentimentId =
                            sentimentBody.getSentimentId();
                    break;
                }
            }
        }
    }

    @Override
    protected void getHistoryMessage(boolean needScroll) {
        if (mAllOlderMessageList == null || mAllOlderMessageList.isEmpty() ||
                mCurrentHistoryIndex == 0) {
            return;
        }
        hidePreparingView();

        int startIndex = mCurrentHistoryIndex - HISTORY_MESSAGE_PAGE_SIZE;
        if (startIndex < 0) {
            startIndex = 0;
        }
        List<ChatCellModel> subList =
                mAllOlderMessageList.subList(startIndex, mCurrentHistoryIndex);
        mCurrentHistoryIndex = startIndex;
        showHistoryMessages(subList, needScroll);
    }

    private void showHistoryMessages(List<ChatCellModel> subList, boolean needScroll) {
        if (subList != null) {
            requestUpdateChat(RECYCLE_VIEW_UPDATE_TYPE.MESSAGE_HISTORY_INSERTED,
                    new ArrayList<>(subList), needScroll);
        }
    }

    /**
     * Typing start and stop toggle the typing cell, control messages change the session status,
     * and anything else is parsed into cells for the sender's side.
     */
    private void handleReceivedMessage(IMessage message) {
        if (ChatMessageUtil.isUserStartedTyping(message)) {
            requestUpdateChat(RECYCLE_VIEW_UPDATE_TYPE.TYPING_INSERTED, null, true);
        } else if (ChatMessageUtil.isUserStoppedTyping(message)) {
            requestUpdateChat(RECYCLE_VIEW_UPDATE_TYPE.TYPING_REMOVED, null, true);
        } else if (ChatMessageUtil.isControlMessage(message)) {
            updateChatStatus(message);
        } else {
            ArrayList<ChatCellModel> chatCellModels =
                    ChatMessageUtil.parserMessageToChatItem(message, message.getSender(),
                            mTutorAvatar, isSender(message.getSender()));
            requestUpdateChat(RECYCLE_VIEW_UPDATE_TYPE.MESSAGE_INSERTED, chatCellModels, true);
        }
    }

    /**
     * With no stored user id every message counts as received; otherwise the sender is compared to
     * the id ignoring case.
     */
    private boolean isSender(String messageSender) {
        if (TextUtils.isEmpty(mNdUserUid)) {
            return false;
        } else {
            return messageSender.equalsIgnoreCase(mNdUserUid);
        }
    }

    //handle response
    private void updateChatStatus(IMessage message) {
        // Maps the control body type to a status. A control body not listed here leaves the status
        // unchanged but still reapplies it through onChatStatusChanged.
        boolean needShowCountDown = false;
        String claimedAt = null;
        if (message.getBody() instanceof ControlBodyQuestionClaimed) {
            mTutorAvatar = ((ControlBodyQuestionClaimed) message.getBody()).getTutorAvatar();
            mQuestionStatus = QuestionStatus.CLAIMED;
            claimedAt = ((ControlBodyQuestionClaimed) message.getBody()).getSessionStartedAt();
        } else if (message.getBody() instanceof ControlBodyQuestionCompleted) {
            mShowChargedSessionSnackBar = true;
            mQuestionStatus = QuestionStatus.COMPLETED;
        } else if (message.getBody() instanceof ControlBodyQuestionUnanswered) {
            // An unanswered message after a claim shows the session-ended dialog without rating;
            // before a claim it only stops the timer.
            needShowCountDown = mQuestionStatus == QuestionStatus.CLAIMED;
            mQuestionStatus = QuestionStatus.UNANSWERED;
        } else if (message.getBody() instanceof ControlBodyQuestionUnclaimed) {
            mQuestionStatus = QuestionStatus.UNCLAIMED;
        } else if (message.getBody() instanceof ControlBodyQuestionInvalid) {
            mQuestionStatus = QuestionStatus.INVALID;
        } else if (message.getBody() instanceof ControlBodyQuestionExtended) {
            mQuestionStatus = QuestionStatus.EXTENDED;
        }

        LogUtils.d(String.format("received qid: %s, convId:%s,  status: %s", mQuestionId,
                mNdConversation.getConversationId(), mQuestionStatus));
        onChatStatusChanged(mQuestionStatus, claimedAt, needShowCountDown);
    }

    /**
     * Claimed starts the timer. Every other listed status stops it, and completed,
     * unanswered-after-claim and extended also open their dialogs. Input visibility is recomputed
     * in every case.
     */
    private void onChatStatusChanged(QuestionStatus questionStatus, String claimedAt,
            boolean needShowCountDown) {
        if (questionStatus == QuestionStatus.CLAIMED) {
            initTimer(claimedAt);
        } else if (questionStatus == QuestionStatus.COMPLETED) {
            stopTimer();
            Bundle bundle = new Bundle();
            bundle.putBoolean(SHOW_RATING_KEY, true);
            // Completed opens the session-ended dialog with rating enabled, so its confirm leads
            // into the rating chain.
            tryShowDialog(sessionEndedDialogKey, bundle);
        } else if (questionStatus == QuestionStatus.UNANSWERED) {
            stopTimer();
            if (needShowCountDown) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(SHOW_RATING_KEY, false);
                tryShowDialog(sessionEndedDialogKey, bundle);
            }
        } else if (questionStatus == QuestionStatus.UNCLAIMED) {
            stopTimer();
        } else if (questionStatus == QuestionStatus.INVALID) {
            stopTimer();
        } else if (questionStatus == QuestionStatus.EXTENDED) {
            stopTimer();
            // Extended opens the time-up dialog, whose confirm closes the activity.
            tryShowDialog(timeUpDialogKey, null);
        }
        handleEditTextVisibility();
    }

    private void handleEditTextVisibility() {
        // The input bar is visible only while the question is claimed.
        if (mQuestionStatus == QuestionStatus.CLAIMED) {
            bottomInputContainer.setVisibility(View.VISIBLE);
        } else {
            bottomInputContainer.setVisibility(View.GONE);
        }
    }

    //timer related part
    private void initTimer(String createdAt) {

        // An empty or unparsable start time returns early, so the subtitle and progress bar stay
        // hidden.
        if (TextUtils.isEmpty(createdAt)) {
            return;
        }
        Date c = DateTimeManager.getNormalDate(createdAt);
        if (c == null) {
            return;
        }
        final long startAtTimestamp = c.getTime() / 1000;

        customActionBarSubTitleTextView.setVisibility(View.VISIBLE);
        mCountDownPb.setVisibility(View.VISIBLE);

        // The suggested duration is divided into elapsed seconds below, so it is treated as
        // seconds.
        final int totalTimeInSecond = mCurrentQuestion.conversation.suggested_duration;
        // Cancels any earlier timer first, so a repeated claim or a reconnect refresh leaves only
        // one running.
        stopTimer();
        timer = new Timer();
        try {

            // Ticks every 3000 ms starting at once on the Timer's own thread; updateTimerView
            // moves the view changes to the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    long timeElapsedInSecond = System.currentTimeMillis() / 1000;
                    // Taking the absolute value keeps a start time slightly in the future
                    // positive.
                    long timePassedInSecond = Math.abs(timeElapsedInSecond - startAtTimestamp);
                    // Fraction of the session used. Example: a 600-second duration with 150
                    // seconds passed gives 0.25, and 660 seconds passed gives 1.1.
                    double requestedTime = (float) timePassedInSecond / (float) totalTimeInSecond;
                    updateTimerView(requestedTime, timePassedInSecond);
                }
            }, 0, 3000);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CrashlyticsUtils.logException(e);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void updateTimerView(final double requestedTime, final long timePassedInSecond) {

        runOnUiThread(() -> {
            setCustomActionBarSubTitleTextView(timerTextConversion(timePassedInSecond));
            // Below 1 the bar always follows. Once the fraction reaches 1, the bar is set only
            // while its level is under 10000, so it stops changing after reaching that level.
            if (requestedTime < 1 || mCountDownPb.getProgressLevel() < 10000) {
                mCountDownPb.setProgressLevel(requestedTime);
            }
        });
    }

    private String timerTextConversion(long timePassedInSecond) {
        // Whole minutes, truncated, with 0 and 1 written in the singular: 59 s gives "0 minute",
        // 119 s gives "1 minute", and 120 s gives "2 minutes".
        long minutes = timePassedInSecond / 60;
        String time;
        if (minutes <= 1) {
            time = minutes + " minute";
        } else {
            time = minutes + " minutes";
        }
        return time;
    }

    //rating part, using mRatingStars, mRatingConfidenceScore, mRatingReason, mRatingReasonDetail
    public void postRating() {

        // Closes the current rating dialog and posts the four rating fields for the conversation
        // id. Success returns the result and finishes; a failure opens a retry dialog whose retry
        // posts the same fields again.
        dismissShowingDialog();

        showLoading();

        NewAPIHandler.postRating(mCurrentQuestion.conversation.id, mRatingStars,
                mRatingConfidenceScore, mRatingReason, mRatingReasonDetail,
                new RatingCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        //return result back
                        resultCallback();
                        finish();
                    }

                    @Override
                    public void onFailed(String message) {
                        hideLoading();

                        Bundle bundle = new Bundle();
                        bundle.putString("content", message);
                        // The server's failure message is passed as the dialog content; the
                        // no-argument failure falls back to the default error text in showDialog.
                        tryShowDialog(sendRatingGeneralErrorDialogKey, bundle);
                    }

                    @Override
                    public void onFailed() {
                        hideLoading();
                        tryShowDialog(sendRatingGeneralErrorDialogKey, null);
                    }

                    @Override
                    public void onAuthError() {
                        tryShowDialog("authErrorDialog", null);
                    }
                }, this);
    }

    private void trackScreenValue() {
        // The screen is tracked as live chat or past chat using the same status test as the title.
        if (isLiveChat()) {
            AnalyticsManager.trackScreenView(this, "s_question_live_chat");
        } else {
            AnalyticsManager.trackScreenView(this, "s_session_past_chat");
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the close button, so it can open the rating prompt instead of leaving.
        homeBtnAction();
    }

    @Override
    protected void homeBtnAction() {//rating action
        // Asks for a rating only when the session is completed and its conversation has no rating
        // yet; otherwise it returns the result and finishes at once.
        if (mCurrentQuestion != null && mCurrentQuestion.conversation != null &&
                mQuestionStatus == QuestionStatus.COMPLETED &&
                mCurrentQuestion.conversation.rating == null) {
            tryShowDialog(ratingDialogKey, null);
        } else {
            resultCallback();
            finish();
        }
    }

    private void resultCallback() {
        // Status and id are added only when known; the charged-session broadcast goes out before
        // the result is set if a completion arrived in this session.
        Intent intent = new Intent();
        if (mQuestionStatus != null) {
            intent.putExtra("question_status", mQuestionStatus.value());
        }
        if (mCurrentQuestion != null) {
            intent.putExtra("question_id", mCurrentQuestion.id);
        }
        if (mShowChargedSessionSnackBar) {
            Intent localIntent = new Intent();
            localIntent.setAction("show_charged_session_snack_bar");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
        setResult(RESULT_OK, intent);

    }

    @Override
    protected void onDestroy() {
        //stop timer
        if (timer != null) {
            timer.cancel();
        }
        SaturnIM.addGlobalMessageObserver(null);
        if (mNdConversation != null) {
            mNdConversation.removeMessageObserver(mMessageObserver);
        }
        super.onDestroy();
    }

    public void onRatingCallback(int rating) {
        // -1 clears all four fields and posts at once, so the server gets nulls. Otherwise the
        // stars are kept: 1 or 2 opens the low-rating reasons (2 goes there) and 3 or more goes
        // straight to the confidence question (3 goes there).
        if (rating == -1) {
            //not rating, just notify rating finished
            mRatingReasonDetail = null;
            mRatingReason = null;
            mRatingConfidenceScore = null;
            mRatingStars = null;
            postRating();
        } else {
            mRatingStars = rating;
            if (rating <= 2) {
                tryShowDialog(lowRatingDialogKey, null);
            } else {
                tryShowDialog(confidentEstimationDialogKey, null);
            }
        }
    }

    //Dialog part
    @Override
    protected boolean showDialog(String key, Bundle data) {

        // The base class gets each key first; the keyboard is hidden whether or not a dialog
        // opens.
        boolean shownBySuper = super.showDialog(key, data);

        //close keyboard
        hideKeyboard();

        if (shownBySuper) {
            return true;
        }

        if (key.equalsIgnoreCase(quitDialogKey)) {
            showDialogQuit();
            return true;
        } else if (key.equalsIgnoreCase(ratingDialogKey)) {
            showDialogRating();
            return true;
        } else if (key.equalsIgnoreCase(lowRatingDialogKey)) {
            showDialogLowRating();
            return true;
        } else if (key.equalsIgnoreCase(confidentEstimationDialogKey)) {
            showConfidentEstimationDialog();
        } else if (key.equalsIgnoreCase(sendRatingGeneralErrorDialogKey)) {
            // Uses the bundle's "content" when a bundle is given, and the general error string
            // otherwise.
            String errorMessage = data != null ? data.getString("content")
                    : getString(R.string.dialog_general_error_content);
            showDialogSendRatingGeneralError(errorMessage);
            return true;
        } else if (key.equalsIgnoreCase(sessionEndedDialogKey)) {
            // Defaults to no rating when no bundle is given.
            boolean rating = data != null && data.getBoolean(SHOW_RATING_KEY);
            showDialogSessionEnded(rating);
            return true;
        } else if (key.equalsIgnoreCase(timeUpDialogKey)) {
            showDialogTimeUp();
            return false;
        }
        return false;
    }

    private void dismissShowingDialog() {

        // dismissAllowingStateLoss lets this run after the activity's state has been saved, for
        // example from a network callback.
        if (showingDialogFragment != null) {
            showingDialogFragment.dismissAllowingStateLoss();
            showingDialogFragment = null;
        }

        if (showingDialogRating != null) {
            showingDialogRating.dismiss();
            showingDialogRating = null;
        }
    }

    private void showDialogQuit() {
        dismissShowingDialog();
        // Confirming quit finishes without setting a result.
        showingDialogFragment = DialogFragmentUtils.showQuitSessionDialog(
                getSupportFragmentManager(), () -> finish());
    }

    public void showDialogRating() {
        dismissShowingDialog();
        // Placeholder until a star count comes back through onRatingCallback.
        mRatingStars = -1;
        RatingDialogFragment cdf = RatingDialogFragment.newInstance();
        cdf.show(getSupportFragmentManager(), "RatingDialogFragment");
        showingDialogFragment = cdf;
    }

    private void showConfidentEstimationDialog() {
        dismissShowingDialog();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.qic_dialog_rating_confidence_score_title);
        builder.setMessage(R.string.qic_dialog_rating_confidence_score_sub_title);

        // The copy is reversed, so the app-wide confidence list keeps its own order.
        List list = new ArrayList<>(customApplication.confidenceScoreList);
        Collections.reverse(list);
        RatingConfidenceScoreView ratingView = new RatingConfidenceScoreView(this);
        ratingView.setData(list);
        // Any selection enables the positive button, which starts disabled.
        ratingView.setItemClickListener(position -> {
            setDialogButtonEnable(true);
        });
        builder.setView(ratingView);

        builder.setPositiveButton(R.string.qic_dialog_low_rating_btn2, (dialog, which) -> {
            // Leaves the dialog closed without posting when nothing is checked.
            if (ratingView.getCheckedItem() == null) {
                return;
            }
            mRatingConfidenceScore = ratingView.getCheckedItem().confidence_score;
            Bundle bundle = new Bundle();
            bundle.putString("confidence_score", mRatingConfidenceScore);
            AnalyticsManager.trackButtonEvent("tap_rating_confidence_score", bundle);
            postRating();
        });

        // Skipping posts whatever confidence score is already held, which is null unless set
        // earlier.
        builder.setNegativeButton(R.string.qic_dialog_low_rating_btn1, (dialog, which) -> {
            AnalyticsManager.trackButtonEvent("tap_rating_skip_confidence_score", null);
            postRating();
        });

        showingDialogRating = builder.show();

        // Runs after show() because the dialog's buttons exist only once it is shown.
        setDialogButtonEnable(false);

    }

    private void setDialogButtonEnable(boolean enable) {
        if (showingDialogRating != null) {
            showingDialogRating.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
        }
    }

    private void showDialogLowRating() {
        dismissShowingDialog();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.qic_dialog_low_rating_title);
        builder.setMessage(R.string.qic_dialog_low_rating_sub_title);
        LowRatingView ratingView = new LowRatingView(this);
        ratingView.setItemClickListener(position -> {
            // For position 2 the button is enabled only when detail text has been entered; any
            // other choice enables it at once.
            if (position == 2) {
                setDialogButtonEnable(!TextUtils.isEmpty(ratingView.getReasonDetail()));
            } else {
                setDialogButtonEnable(true);
            }
        });
        builder.setView(ratingView);

        // Keeps the reason and detail and moves on to the confidence question, which does the
        // posting.
        builder.setPositiveButton(R.string.qic_dialog_low_rating_btn2, (dialog, which) -> {
            mRatingReason = ratingView.getReason();
            mRatingReasonDetail = ratingView.getReasonDetail();
            tryShowDialog(confidentEstimationDialogKey, null);

            Bundle bundle = new Bundle();
            bundle.putString("tap_rating_low_rating_reason", mRatingReason);
            AnalyticsManager.trackButtonEvent("tap_rating_low_rating_reason", bundle);
        });

        builder.setNegativeButton(R.string.qic_dialog_low_rating_btn1, (dialog, which) -> {
            // Skipping records "skipped" as the reason but still keeps any typed detail, and posts
            // without asking for confidence.
            mRatingReason = "skipped";
            mRatingReasonDetail = ratingView.getReasonDetail();
            Bundle bundle = new Bundle();
            bundle.putString("tap_rating_low_rating_reason", mRatingReason);
            AnalyticsManager.trackButtonEvent("tap_rating_low_rating_reason", bundle);
            postRating();
        });

        showingDialogRating = builder.show();
        setDialogButtonEnable(false);
    }

    private void showDialogSendRatingGeneralError(String message) {
        dismissShowingDialog();
        // This activity is the dialog's listener, so its buttons come back as errorRetryOnClick
        // and errorOkayOnClick.
        GeneralErrorRetryDialogFragment cdf =
                GeneralErrorRetryDialogFragment.newInstance(message, true);
        cdf.show(getSupportFragmentManager(), "GeneralErrorDialogFragment");
        showingDialogFragment = cdf;
    }

    @Override
    public void errorRetryOnClick() {
        dismissShowingDialog();
        postRating();
    }

    @Override
    public void errorOkayOnClick() {
        dismissShowingDialog();
        resultCallback();
        finish();
    }

    private void showDialogSessionEnded(boolean needRate) {
        dismissShowingDialog();
        // With rating the confirm opens the rating chain; without it the activity finishes without
        // setting a result.
        showingDialogFragment = DialogFragmentUtils.showSessionEndedDialog(
                getSupportFragmentManager(), () -> {
                    if (needRate) {
                        showDialogRating();
                    } else {
                        finish();
                    }
                });
    }

    private void showDialogTimeUp() {
        dismissShowingDialog();
        // Confirming the time-up dialog finishes without setting a result.
        showingDialogFragment = DialogFragmentUtils.showTimeUpDialog(
                getSupportFragmentManager(), () -> finish());
    }

    /**
     * Needs the action bar views set up in preCommonSetup.
     */
    void setCustomActionBarTitleTextView(String value) {
        customActionBarTitleTextView.setText(value);
    }

    void setCustomActionBarSubTitleTextView(String value) {
        customActionBarSubTitleTextView.setText(value);
    }
}
