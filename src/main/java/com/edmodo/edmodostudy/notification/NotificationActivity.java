/*
 * Shows the user's notifications in a paged list with pull-to-refresh, and loads further pages of
 * 20 as the user scrolls. Page 1 is requested in onCreate and on every refresh. mPageNum moves
 * forward only when a response is accepted, and mRequestGeneration tags each request so that
 * responses from before the latest refresh are thrown away. Tapping an item logs analytics and
 * marks the item read on the server if it is unread. If the item links to a question, the question
 * and its conversation are loaded into the application object and the chat is opened. A menu
 * action marks every notification read on the server, and then marks the loaded items read on
 * screen.
 */
package com.edmodo.edmodostudy.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.MergeAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.framework.widget.recyclerview.LoadMoreAdapter;
import com.edmodo.edmodostudy.framework.widget.recyclerview.LoadMoreScrollListener;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.NotificationAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.livechat.QuestionDetailCallback;
import com.edmodo.edmodostudy.manager.network.callback.notification.NotificationBadgeCallback;
import com.edmodo.edmodostudy.manager.network.callback.notification.NotificationListCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.notification.NotificationResponseModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;

import java.util.List;

public class NotificationActivity extends BaseAppCompatActivity {
    /**
     * The next page to request. It starts at 1, getFirstPageNotifications resets it, and each
     * accepted success response increases it.
     */
    private int mPageNum = 1;
    /**
     * Goes up on every restart at page 1. Results of requests sent before the latest restart are
     * ignored.
     */
    private int mRequestGeneration;
    // content
    private SwipeRefreshLayout mSrlContent;
    private RecyclerView mRvContent;
    /**
     * This adapter holds the loaded notifications, and mLoadMoreAdapter shows the footer state
     * below them; a MergeAdapter joins the two.
     */
    private NotificationAdapter mContentAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    private TextView mtvEmpty;

    /**
     * The intent carries no extras of its own; FirebaseNotificationService adds its tap extras on
     * top of it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        initActionBar();
        initView();
        getFirstPageNotifications();
    }

    /**
     * Raising the generation first makes every request already in flight stale. For example, if
     * the user refreshes while page 3 is loading, page 3's reply carries generation 1 while the
     * current value is 2, so it is dropped. It can then neither append to the fresh page 1 nor
     * move mPageNum.
     */
    private void getFirstPageNotifications() {
        mRequestGeneration++;
        mPageNum = 1;
        getNotifications(mPageNum);
    }

    private void initActionBar() {
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.notification);
        }
    }

    private void initView() {
        mSrlContent = findViewById(R.id.srl_content);
        mRvContent = findViewById(R.id.rv_content);
        mtvEmpty = findViewById(R.id.tv_empty);

        // setRefreshing is posted so the spinner is shown once the layout is attached. The first
        // request has already been sent from onCreate.
        mSrlContent.post(() -> mSrlContent.setRefreshing(true));
        mSrlContent.setOnRefreshListener(this::getFirstPageNotifications);

        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mContentAdapter = new NotificationAdapter(this::onClickItem);
        // The footer's retry asks again for mPageNum, which is still the page that failed, because
        // failures do not advance it.
        mLoadMoreAdapter = new LoadMoreAdapter(getString(R.string.no_new_messages),
                () -> getNotifications(mPageNum));
        MergeAdapter mergeAdapter = new MergeAdapter(mContentAdapter, mLoadMoreAdapter);
        mRvContent.setAdapter(mergeAdapter);
        mRvContent.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mRvContent.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            protected void onLoadMore() {
                // The footer's state decides whether another page may be requested, and the footer
                // is switched to loading before the request goes out.
                if (mLoadMoreAdapter.canLoadMore()) {
                    mLoadMoreAdapter.showLoading();
                    getNotifications(mPageNum);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_read_all) {
            readAllNotification();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null item returns early with no analytics, read update or navigation.
     */
    private void onClickItem(int position) {
        NotificationResponseModel notification = mContentAdapter.getItem(position);
        if (notification == null) {
            return;
        }
        addItemClickAnalytics(notification);
        if (!notification.read) {
            readNotification(position, notification);
        }

        // A question_id of 0 or less means the notification has no linked question, so only its
        // read state changes.
        if (notification.question_id > 0) {
            getQuestionDetail(String.valueOf(notification.question_id));
        }
    }

    private void getQuestionDetail(String questionId) {
        showLoading();
        // On success the question is stored in customApplication first, and its conversation is
        // then fetched. The chat is started only after both values are stored, because the chat is
        // opened with no question argument.
        NewAPIHandler.getQuestionDetail(questionId, new QuestionDetailCallback() {
            @Override
            public void onSuccess(QuestionResponseModel currentQuestionResponseModel) {
                customApplication.currentQuestionResponseModel = currentQuestionResponseModel;
                ChatMessageUtil.getConversation(currentQuestionResponseModel)
                        .subscribe(iConversation -> {
                            hideLoading();
                            customApplication.currentConversation = iConversation;
                            startQuestionInChatActivity();
                        }, e -> {
                            hideLoading();
                            LogUtils.e("get conversation error");
                            tryShowDialog("generalErrorDialog", null);
                        });
            }

            @Override
            public void onFailed() {
                // NewAPIHandler has already shown the error.
                hideLoading();
                LogUtils.e("get question error");
            }
        }, this);
    }

    private void startQuestionInChatActivity() {
        QuestionInChatActivity.startQuestionInChatActivity(this);
    }

    private void addItemClickAnalytics(NotificationResponseModel notification) {
        Bundle bundle = new Bundle();
        bundle.putString("notification_id", notification.id);
        bundle.putString("category", notification.category);
        AnalyticsManager.trackButtonEvent("tap_notification_cell", bundle);
    }

    private void getNotifications(int page) {
        // The generation is captured when the request is sent. Both callbacks compare it with the
        // current value and ignore the result if a restart has happened since.
        final int generation = mRequestGeneration;
        NotificationAPIHandler.getNotificationList(page, 20,
                new NotificationListCallback() {
                    @Override
                    public void onSuccess(List<NotificationResponseModel> list) {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        // The page number moves on even for an empty result, so an empty first
                        // page leaves it at 2.
                        mPageNum++;
                        mSrlContent.setRefreshing(false);
                        // Page 1 replaces the list data and resets the footer. An empty first page
                        // shows the empty text instead of the list.
                        if (page == 1) {
                            mLoadMoreAdapter.setUndefined();
                            if (list == null || list.isEmpty()) {
                                mtvEmpty.setVisibility(View.VISIBLE);
                                mRvContent.setVisibility(View.GONE);
                            } else {
                                mtvEmpty.setVisibility(View.GONE);
                                mRvContent.setVisibility(View.VISIBLE);
                                mContentAdapter.setData(list);
                            }
                        } else {
                            // Later pages are appended to the list. An empty later page marks the
                            // end, so the footer stops further loads.
                            if (list == null || list.isEmpty()) {
                                mLoadMoreAdapter.noMoreData();
                            } else {
                                mLoadMoreAdapter.success();
                                mContentAdapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        // A failed first page only stops the spinner and keeps whatever the list
                        // was showing. A failed later page shows the footer error, and retrying
                        // from it asks for the same page again.
                        if (page == 1) {
                            mSrlContent.setRefreshing(false);
                        } else {
                            mLoadMoreAdapter.showError();
                        }
                    }
                }, this);
    }

    /**
     * The local read flag and the row refresh happen only after the server confirms. The unread
     * count returned is not used here, and a failure leaves the item unread.
     */
    private void readNotification(int position, NotificationResponseModel notification) {
        NotificationAPIHandler.putNotificationRead(notification.id, new NotificationBadgeCallback() {
            @Override
            public void onSuccess(int unreadCount) {
                notification.read = true;
                mContentAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailed() {

            }
        }, this);
    }

    /**
     * Only items that are already loaded are marked read on screen. Pages loaded afterwards bring
     * their own read state from the server.
     */
    private void readAllNotification() {
        AnalyticsManager.trackButtonEvent("tap_notification_read_all", null);
        NotificationAPIHandler.putNotificationAllRead(new NotificationBadgeCallback() {
            @Override
            public void onSuccess(int unreadCount) {
                List<NotificationResponseModel> datas = mContentAdapter.getData();
                if (datas != null) {
                    for (NotificationResponseModel data : datas) {
                        data.read = true;
                    }
                    mContentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed() {

            }
        }, this);
    }
}
