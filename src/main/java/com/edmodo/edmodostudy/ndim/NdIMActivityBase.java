/*
 * Base chat screen that wires an input box, a send button and a message list, leaving view
 * creation, sending and history loading to subclasses. onCreate runs preCommonSetup, then the
 * shared setup, then postCommonSetup. Typing is tracked by a text watcher and sampled by a
 * repeating timer that turns it into start-typing and stop-typing calls. List changes are not
 * applied directly: requestUpdateChat queues them, and a single drain loop applies one at a time.
 * For each one it changes the adapter data, notifies and scrolls on the UI thread, and takes the
 * next entry only after the list's next layout pass.
 */
package com.edmodo.edmodostudy.ndim;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.model.ChatCellModel;
import com.edmodo.edmodostudy.section.question.liveChat.WrapContentLinearLayoutManager;
import com.edmodo.edmodostudy.ui.view.VerticalSpaceItemDecoration;
import com.edmodo.edmodostudy.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NdIMActivityBase extends BaseAppCompatActivity {
    private static final int recycleViewBottomSpacing_dp = 6; // vertical spacing of the chat list, in dp

    // Data related
    protected String mQuestionId;
    /**
     * Must be assigned before commonSetup runs, since it is attached to the list there and the
     * update queue writes into it.
     */
    protected NdIMChatModelAdapter ndIMAdapterBase;
    protected String mNdUserUid;
    protected QuestionResponseModel mCurrentQuestion;

    /**
     * Queue of pending list updates in arrival order. requestUpdateChat adds under the lock, and
     * updateChatRecursive takes from the head.
     */
    private ArrayList<ChatCellInQueueModel> chatCellInQueueModelArrayList = new ArrayList<>();
    /**
     * True while a drain loop runs, so startUpdateChat does not start a second one. It is cleared
     * when the loop finds the queue empty.
     */
    private boolean isUpdatingChat = false;
    private Lock chatCellInQueueModelArrayListLock = new ReentrantLock();

    // View related
    protected View bottomInputContainer;
    protected EditText bottomInputEditText;
    protected ImageButton bottomSendButton;
    protected RecyclerView chatMessageListRecyclerView;

    // EdIM related
    private boolean hasSendStartTypingMsg = false;
    /**
     * Set by each text change and cleared on each timer tick, so it means typed since the last
     * tick.
     */
    private boolean isUserTyping = false;
    /**
     * Only ever compared with null: non-null means typing was seen and a stop is still due.
     */
    private Date lastUserTypingTime = null;
    private static final long CHECK_USER_TYPING_INTERVAL_MS = 3000;
    private Timer userTypingTimer;

    private TextWatcher mEditTextWatcher;

    public enum RECYCLE_VIEW_UPDATE_TYPE {
        MESSAGE_INSERTED, // append messages to the end of the list
        TYPING_INSERTED, // show the typing cell at the end of the list
        TYPING_REMOVED, // hide the typing cell
        MESSAGE_HISTORY_INSERTED, // add a list of messages at the beginning of current list.
    }

    //region Activity Lifecycle
    protected abstract void preCommonSetup();

    /**
     * The order matters: commonSetup calls methods on the input views, the list view and
     * ndIMAdapterBase, so preCommonSetup must assign them first or a NullPointerException follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preCommonSetup();
        commonSetup();
        postCommonSetup();
    }

    /**
     * Runs after the listeners, adapter and typing timer are in place.
     */
    protected abstract void postCommonSetup();

    private void commonSetup() {
        // Reset bottom editor
        bottomInputEditText.setText("");
        // Text changes mark the user as typing for the timer, and the send button color follows
        // whether the field is empty.
        mEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastUserTypingTime = new Date();
                isUserTyping = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.toString().isEmpty()){
                    bottomSendButton.setColorFilter(ContextCompat.getColor(NdIMActivityBase.this, R.color.askmo_text));
                }else{
                    bottomSendButton.setColorFilter(ContextCompat.getColor(NdIMActivityBase.this, R.color.askmo_local_gray_50));

                }
            }
        };

        bottomInputEditText.addTextChangedListener(mEditTextWatcher);
        bottomSendButton.setOnClickListener(v -> {
            String inputText = bottomInputEditText.getText().toString().trim();
            // Whitespace-only input is ignored, and nothing is cleared.
            if (!inputText.isEmpty()) {
                // The typing state is reset before the content is handed to the subclass.
                sendStopTypingMessage();
                // The watcher is detached while clearing, so the clear neither marks the user as
                // typing again nor runs the color update.
                bottomInputEditText.removeTextChangedListener(mEditTextWatcher);
                bottomInputEditText.setText("");
                bottomInputEditText.addTextChangedListener(mEditTextWatcher);

                // The subclass receives trimmed, non-empty text after the field has been cleared.
                bottomSendButtonOnClickAction(inputText);
            }
        });

        // chatMessageListRecyclerView
        final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        chatMessageListRecyclerView.setLayoutManager(linearLayoutManager);
        chatMessageListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false at the top of the list, so every scroll
                // callback there asks for history again, and getHistoryMessage sees repeated
                // calls.
                if (!chatMessageListRecyclerView.canScrollVertically(-1)) {
                    getHistoryMessage(false);
                }
            }
        });
        int recycleViewBottomSpacing_px = AppUtils.convertDpToPx(this, recycleViewBottomSpacing_dp);
        chatMessageListRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VerticalSpaceItemDecoration.SPACING_TYPE.HEADER, recycleViewBottomSpacing_px));

        chatMessageListRecyclerView.setAdapter(ndIMAdapterBase);

        // set timer for typing status checking
        userTypingTimer = new Timer();
        // Fires at once and then every 3 s; the check itself is posted to the UI thread.
        userTypingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer thread. Posting to the UI thread keeps the typing
                // flags on the same thread as the text watcher.
                runOnUiThread(() -> updateUserTyping());
            }
        }, 0, CHECK_USER_TYPING_INTERVAL_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes the open question id app-wide while visible. onStop resets it to an empty
        // string, not null.
        customApplication.currentQuestionId = this.mQuestionId;
    }

    @Override
    protected void onStop() {
        super.onStop();
        customApplication.currentQuestionId = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (userTypingTimer != null) {
            // Stops the ticks so no more typing checks are posted after destruction.
            userTypingTimer.cancel();
        }
        customApplication.currentQuestionResponseModel = null;
        customApplication.currentConversation = null;
    }
    //endregion

    //region EdIM related

    private void updateUserTyping() {
        // Example with 3 s ticks: text typed at 1 s makes the 3 s tick call
        // sendStartTypingMessage. With no typing by the 6 s tick, the flag is false but the time
        // is set, so it calls sendStopTypingMessage, which nulls the time, and later ticks return
        // early.
        if (!isUserTyping && lastUserTypingTime == null) {
            return;
        } else {
            if (isUserTyping) {
                sendStartTypingMessage();
            } else {
                sendStopTypingMessage();
            }
            // Cleared even when the start call returned false, so each tick reacts only to typing
            // since the previous tick.
            isUserTyping = false;
        }
    }

    /**
     * Returns true only on the switch from not started to started, and repeat calls before a stop
     * return false and change nothing. Setting the time keeps a stop due for a later idle tick.
     */
    protected boolean sendStartTypingMessage() {
        if (hasSendStartTypingMsg) {
            return false;
        }
        lastUserTypingTime = new Date();
        hasSendStartTypingMsg = true;
        isUserTyping = false;
        return true;
    }

    /**
     * Returns true only when a start is pending; otherwise it returns false and leaves the time
     * and typing flag as they were.
     */
    protected boolean sendStopTypingMessage() {
        if (!hasSendStartTypingMsg) {
            return false;
        }
        lastUserTypingTime = null;
        hasSendStartTypingMsg = false;
        isUserTyping = false;
        return true;
    }
    //endregion

    //region Sub Function: refresh the RecycleView
    protected void requestUpdateChat(RECYCLE_VIEW_UPDATE_TYPE updateType,
                                     ArrayList<ChatCellModel> chatCellModelArrayList,
                                     boolean isScrollToBottom) {
        // A MESSAGE_INSERTED with a null or empty list is dropped and logged. The other types are
        // queued whatever the list holds.
        if ((chatCellModelArrayList != null && chatCellModelArrayList.size() > 0)
                || (updateType != RECYCLE_VIEW_UPDATE_TYPE.MESSAGE_INSERTED)) {
            chatCellInQueueModelArrayListLock.lock();
            try {
                this.chatCellInQueueModelArrayList.add(new ChatCellInQueueModel(updateType, chatCellModelArrayList, isScrollToBottom));
            } finally {
                chatCellInQueueModelArrayListLock.unlock();
            }

            // Starts the drain loop; if one is already running, the new entry waits in the queue.
            startUpdateChat();
        } else {
            // An empty list of new messages is not queued
            LogUtils.e("chatCellModelArrayList to request update is empty. Please check.");
        }
    }

    private void startUpdateChat() {
        if (isUpdatingChat) {
            return;
        }

        isUpdatingChat = true;
        updateChatRecursive();
    }

    /**
     * Takes the head entry under the lock. On an empty queue it clears isUpdatingChat and passes
     * null, which ends the chain.
     */
    private void updateChatRecursive() {
        ChatCellInQueueModel model = null;
        chatCellInQueueModelArrayListLock.lock();
        try {
            if (this.chatCellInQueueModelArrayList.size() > 0) {
                model = this.chatCellInQueueModelArrayList.get(0); // get the first item and remove it
                this.chatCellInQueueModelArrayList.remove(0);
            } else {
                this.isUpdatingChat = false;
            }
        } finally {
            chatCellInQueueModelArrayListLock.unlock();
        }

        updateReloadAndScrollToBottom(model);
    }

    /**
     * Changes the adapter data on the calling thread, then notifies and scrolls on the UI thread,
     * where the notify positions rely on the new cell count.
     */
    private void updateReloadAndScrollToBottom(final ChatCellInQueueModel model) {
        if (model == null) {
            return;
        }

        // Note that update in the chatCellModelArray should be done before dispatch to data model
        switch (model.type) {
            case MESSAGE_INSERTED: {
                if (model.chatCellModelArrayList != null) {
                    this.ndIMAdapterBase.addChatCellModel(model.chatCellModelArrayList);
                }
            }
            break;
            case MESSAGE_HISTORY_INSERTED: {
                if (model.chatCellModelArrayList != null) {
                    this.ndIMAdapterBase.addChatCellModel(0, model.chatCellModelArrayList);
                }
            }
            break;
            case TYPING_INSERTED: {
                this.ndIMAdapterBase.setShowTyping(true);
            }
            break;
            case TYPING_REMOVED: {
                this.ndIMAdapterBase.setShowTyping(false);
            }
            break;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counted after the data change above, so it already includes the new cells.
                int nActualChatCellCount = NdIMActivityBase.this.ndIMAdapterBase.getNoOfChatCell(); // number of chat cells in the adapter

                // Data Dispatch and reload
                switch (model.type) {
                    case MESSAGE_INSERTED: {
                        // With 5 cells after inserting 2, positions 3 and 4 are inserted and
                        // position 2 is refreshed.
                        int messageAdded = model.chatCellModelArrayList.size();
                        NdIMActivityBase.this.ndIMAdapterBase.notifyItemRangeInserted(nActualChatCellCount - messageAdded, messageAdded);
                        // if there is a previous message then we need to refresh the cell as it has tail/round corner change
                        if (nActualChatCellCount - messageAdded - 1 >= 0) {
                            NdIMActivityBase.this.ndIMAdapterBase.notifyItemChanged(nActualChatCellCount - messageAdded - 1);
                        }
                    }
                    break;
                    case MESSAGE_HISTORY_INSERTED: {
                        int historyMessageAdded = model.chatCellModelArrayList.size();
                        // History goes in at positions 0 to n-1, and unlike an append, no
                        // neighboring cell is refreshed.
                        NdIMActivityBase.this.ndIMAdapterBase.notifyItemRangeInserted(0, historyMessageAdded);
                    }
                    break;
                    case TYPING_INSERTED: {
                        // The typing cell sits right after the chat cells: with 5 chat cells it is
                        // at position 5.
                        NdIMActivityBase.this.ndIMAdapterBase.notifyItemInserted(nActualChatCellCount);
                    }
                    break;
                    case TYPING_REMOVED: {
                        // Notifies removal at the position the typing cell held, just after the
                        // last chat cell.
                        NdIMActivityBase.this.ndIMAdapterBase.notifyItemRemoved(nActualChatCellCount);
                    }
                    break;
                }

                // Scroll to bottom if necessary
                if (model.isScrollToBottom) {
                    // The target depends on whether the typing cell is shown after this update,
                    // not on the update type.
                    if (NdIMActivityBase.this.ndIMAdapterBase.isShowTyping()) {// the typing cell follows the last chat cell
                        NdIMActivityBase.this.chatMessageListRecyclerView.smoothScrollToPosition(nActualChatCellCount + 1);
                    } else {
                        NdIMActivityBase.this.chatMessageListRecyclerView.smoothScrollToPosition(nActualChatCellCount);
                    }
                }

                // Continue with the next queued update once the layout has been done
                NdIMActivityBase.this.chatMessageListRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                updateChatRecursive();
                                // Removing itself makes each layout pass advance the queue once.
                                // Left in place, every later layout would pop another entry.
                                NdIMActivityBase.this.chatMessageListRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                );
            }
        });
    }

    /**
     * One queued list update; the list may be null for the typing types.
     */
    protected static class ChatCellInQueueModel {
        public RECYCLE_VIEW_UPDATE_TYPE type;
        public ArrayList<ChatCellModel> chatCellModelArrayList;
        public boolean isScrollToBottom;

        public ChatCellInQueueModel(RECYCLE_VIEW_UPDATE_TYPE type, ArrayList<ChatCellModel> chatCellModelArrayList, boolean isScrollToBottom) {
            this.type = type;
            this.chatCellModelArrayList = chatCellModelArrayList;
            this.isScrollToBottom = isScrollToBottom;
        }
    }
    //endregion

    //region Abstract functions
    protected abstract void bottomSendButtonOnClickAction(String content);

    /**
     * Within this class it is called only from the scroll listener, always with false.
     */
    protected abstract void getHistoryMessage(boolean isInitialLoad);

    //endregion
}
