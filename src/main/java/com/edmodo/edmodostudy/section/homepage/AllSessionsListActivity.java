/*
 * Shows the user's question sessions in a list that is fetched 20 items at a time. Pull-to-refresh
 * restarts at page 1, and a footer adapter placed after the rows drives further pages. All fetches
 * share the page counter and the request generation: each load reads the current page, an accepted
 * success advances it, and a refresh bumps the generation so that replies to older requests are
 * dropped. Tapping a row fetches the question's detail and then its conversation. It then either
 * opens chat for a result or shows a pending dialog, and the status returned by chat is written
 * back into the matching row.
 */
package com.edmodo.edmodostudy.section.homepage;

import android.content.Intent;
import android.os.Bundle;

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
import com.edmodo.edmodostudy.manager.network.HomepageAPIHandler;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.homepage.QuestionListCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.QuestionDetailCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;

import java.util.List;
import java.util.Objects;

public class AllSessionsListActivity extends BaseAppCompatActivity {

    /**
     * Page size sent with every list request, for first and later pages alike.
     */
    private static final int PER_PAGE = 20;

    /**
     * onActivityResult reads the extras only for this code.
     */
    private static final int QUESTION_LIVE_CHAT_REQUEST_CODE = 1;

    private AllSessionsAdapter mSessionsAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Next page to request. loadFirstPageList resets it to 1, and every accepted success adds one,
     * even an empty page. So after page 1 succeeds, the next load-more asks for page 2.
     */
    private int mPageNum;
    /**
     * Goes up on every restart at page 1. Results of requests sent before the latest restart are
     * ignored.
     */
    private int mRequestGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.BACK);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.session_all_sessions_title);
        }


        setContentView(R.layout.activity_all_sessions_list);

        mSwipeRefreshLayout = findViewById(R.id.swipe_all_sessions);
        // Posted so that the spinner is switched on once the view is laid out, covering the first
        // load started at the end of onCreate.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        mSwipeRefreshLayout.setOnRefreshListener(AllSessionsListActivity.this::loadFirstPageList);

        RecyclerView rvRecentSessions = findViewById(R.id.rv_all_sessions);
        rvRecentSessions.setLayoutManager(new LinearLayoutManager(this));

        // The listener receives only a position; the item is looked up again from the adapter when
        // the click happens.
        mSessionsAdapter = new AllSessionsAdapter(position ->
                AllSessionsListActivity.this.onQuestionItemClick(position));
        mSessionsAdapter.setSubjectList(customApplication.subjectList);

        // The footer's callback reloads mPageNum. Failures never advance it, so this asks again
        // for the page whose request failed.
        mLoadMoreAdapter = new LoadMoreAdapter(getString(R.string.no_new_sessions),
                () -> loadQuestionList(mPageNum));
        // The session rows come first in the merged list, so a merged position within the rows
        // equals the position in mSessionsAdapter.
        rvRecentSessions.setAdapter(new MergeAdapter(
                mSessionsAdapter, mLoadMoreAdapter
        ));

        rvRecentSessions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvRecentSessions.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            protected void onLoadMore() {
                // Loads only when the footer allows it. The footer is switched to its loading
                // state before the request is sent.
                if (mLoadMoreAdapter != null && mLoadMoreAdapter.canLoadMore()) {
                    mLoadMoreAdapter.showLoading();
                    loadQuestionList(mPageNum);
                }
            }
        });

        loadFirstPageList();
    }

    private void onQuestionItemClick(int position) {
        QuestionResponseModel model = mSessionsAdapter.getItem(position);
        if (model == null) {
            return;
        }
        getQuestionDetail(model.id);
    }

    /**
     * Shows the loader and then chains two async steps: the question detail, then its
     * conversation. The loader is hidden on the success path, the conversation error path and the
     * detail failure path.
     */
    private void getQuestionDetail(String questionId) {
        showLoading();
        NewAPIHandler.getQuestionDetail(questionId, new QuestionDetailCallback() {
            @Override
            public void onSuccess(QuestionResponseModel currentQuestionResponseModel) {
                tractSessionEntryButtonEvent(currentQuestionResponseModel);

                // The question, and then its conversation, are stored on the application object,
                // where other screens can read them.
                customApplication.currentQuestionResponseModel = currentQuestionResponseModel;
                ChatMessageUtil.getConversation(currentQuestionResponseModel).subscribe(currentConversation -> {
                    hideLoading();
                    customApplication.currentConversation = currentConversation;
                    // A status that maps to -1 is treated as pending. The row is redrawn with the
                    // fresh status and a dialog is shown instead of opening chat.
                    if (HomepageUtil.getSessionStatus(currentQuestionResponseModel.status) == -1) {
                        updateAdapter(currentQuestionResponseModel.id, currentQuestionResponseModel.status);
                        DialogFragmentUtils.showPendingSessionDialog(getSupportFragmentManager());
                    } else {
                        QuestionInChatActivity.startQuestionInChatActivityForResult(AllSessionsListActivity.this, QUESTION_LIVE_CHAT_REQUEST_CODE);
                    }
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
        }, AllSessionsListActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with a non-null Intent is handled. Its question_id and
        // question_status extras drive the row update.
        if (requestCode == QUESTION_LIVE_CHAT_REQUEST_CODE && data != null) {
            String status = data.getStringExtra("question_status");
            updateAdapter(data.getStringExtra("question_id"), status);
        }
    }

    /**
     * Scans the rows in order for the first one whose id equals questionId. Only that row is
     * rewritten and redrawn. Nothing happens if its status is already equal or if no row matches.
     */
    private void updateAdapter(String questionId, String status) {
        if (mSessionsAdapter == null) {
            return;
        }

        for (int i = 0; i < mSessionsAdapter.getItemCount(); ++i) {
            QuestionResponseModel question = mSessionsAdapter.getItem(i);
            if (question != null && question.id.equals(questionId) && !Objects.equals(question.status, status)) {
                question.status = status;
                mSessionsAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void loadFirstPageList() {
        // Bumped before the request so that any reply still in flight becomes stale. For example,
        // a late page-3 reply cannot append to a list that was just refreshed.
        mRequestGeneration++;
        mPageNum = 1;
        loadQuestionList(mPageNum);
    }

    private void loadQuestionList(final int page) {
        // Captured per request and compared in both callbacks against the current generation.
        final int generation = mRequestGeneration;
        HomepageAPIHandler.getQuestionList(page, PER_PAGE, new QuestionListCallback() {
            @Override
            public void onSuccess(List<QuestionResponseModel> questionList) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // Advanced before the list is touched. A page-2 success moves the counter to 3
                // whether it appends rows or ends the list.
                mPageNum++;
                mSwipeRefreshLayout.setRefreshing(false);
                // Page 1 replaces all rows and resets the footer. A later page either appends, or
                // marks the end when it is null or empty.
                if (page == 1) {
                    mLoadMoreAdapter.setUndefined();
                    mSessionsAdapter.setData(questionList);
                } else if (questionList == null || questionList.isEmpty()) {
                    mLoadMoreAdapter.noMoreData();
                } else {
                    mLoadMoreAdapter.success();
                    mSessionsAdapter.addData(questionList);
                }
            }

            @Override
            public void onFailed() {
                if (generation != mRequestGeneration) {
                    return;
                }
                getListError(page);
            }
        }, AllSessionsListActivity.this);
    }

    /**
     * A failed first page only stops the spinner and keeps the existing rows. A later page shows
     * the footer error, and because mPageNum is unchanged, the next load asks for the same page.
     */
    private void getListError(final int page) {
        if (page == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (mLoadMoreAdapter != null) {
                mLoadMoreAdapter.showError();
            }
        }
    }

    private void tractSessionEntryButtonEvent(QuestionResponseModel model) {
        Bundle params = new Bundle();
        params.putString("question_id", model.id);
        params.putString("status", model.status);
        AnalyticsManager.trackButtonEvent("tap_all_sessions_session_entry", params);
    }
}
