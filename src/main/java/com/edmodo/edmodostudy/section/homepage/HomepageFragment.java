/*
 * Home tab showing the session balance, up to five recent sessions, and banners. Loading is one
 * chain of calls, each started from the previous success: subjects, confidence scores, credits,
 * recent questions, banners. reloadData enters the chain at the first step whose cached list on
 * the application object is still null. Every callback checks isAdded before touching views.
 * Failures in the first two steps show a retry dialog whose retry runs reloadData again. Tapping a
 * recent session fetches its detail and conversation, then either opens chat or shows a pending
 * dialog.
 */
package com.edmodo.edmodostudy.section.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.MainTabFragmentBase;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.FirebaseConfigManager;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.HomepageAPIHandler;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.UserAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.homepage.BannersCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.ConfidenceScoresCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.CreditsCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.QuestionListCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.SubjectCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.QuestionDetailCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.homepage.BannerResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConfidenceScoreResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.edmodo.edmodostudy.ui.dialog.GeneralErrorRetryDialogFragment;
import com.edmodo.edmodostudy.ui.view.banner.BannerItemCreator;
import com.edmodo.edmodostudy.ui.view.banner.CustomBanner;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;

import java.util.List;

public class HomepageFragment extends MainTabFragmentBase implements GeneralErrorRetryDialogFragment.DialogListener {

    /**
     * Holds the subject and confidence-score caches and the current question and conversation. It
     * is set in onCreate, before any view exists.
     */
    private CustomApplication mCustomApplication;
    private TextView mTvSessionBalanceCount;
    private ImageView mIvSessionBalanceArrow;
    private CustomBanner mBannerLayout;
    private TextView mTvRecentSessionsEmpty;
    private RecyclerView mRvRecentSessions;
    private RecentSessionsAdapter mRecentSessionsAdapter;
    private TextView mTvViewAll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomApplication = (CustomApplication) getMainActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        mTvSessionBalanceCount = view.findViewById(R.id.tv_session_balance_count);
        mIvSessionBalanceArrow = view.findViewById(R.id.iv_session_balance_arrow);
        mBannerLayout = view.findViewById(R.id.session_banner);
        mTvRecentSessionsEmpty = view.findViewById(R.id.tv_recent_sessions_empty);
        mRvRecentSessions = view.findViewById(R.id.rv_recent_sessions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The recent sessions scroll as a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvRecentSessions.setLayoutManager(linearLayoutManager);
        mRecentSessionsAdapter = new RecentSessionsAdapter(getActivity());
        mRvRecentSessions.setAdapter(mRecentSessionsAdapter);

        mTvViewAll = view.findViewById(R.id.tv_view_all);
        mTvViewAll.setOnClickListener((ignore) -> gotoAllSessions());

        View sessionBalance = view.findViewById(R.id.session_balance_container);
        sessionBalance.setOnClickListener((ignore) -> gotoSessionBalance());
        return view;
    }

    private void gotoAllSessions() {
        AnalyticsManager.trackButtonEvent("tap_home_view_all_sessions", null);

        Intent intent = new Intent();
        intent.setClass(getMainActivity(), AllSessionsListActivity.class);
        startActivity(intent);
    }

    private void gotoSessionBalance() {
        AnalyticsManager.trackButtonEvent("tap_home_session_balance", null);
        getMainActivity().goToSection(R.id.navigation_store);
    }

    /**
     * Skips steps whose results are already cached. With subjects cached but scores null, it
     * starts at getConfidenceScores. With both cached, it goes straight to credits, which still
     * refetches questions and banners.
     */
    @Override
    protected void reloadData() {
        hideShowDialogFragment();
        customShowLoading();
        if (mCustomApplication.subjectList == null) {
            getSubjectsList();
        } else if(mCustomApplication.confidenceScoreList == null) {
            getConfidenceScores();
        } else {
            getSessionBalance();
        }
    }

    /**
     * Reruns only the tail of the chain from credits onward, so recent sessions and banners are
     * fetched again as well.
     */
    @Override
    public void refreshBalance() {
        LogUtils.d("refreshBalance");
        getSessionBalance();
    }

    private void getSubjectsList() {
        NewAPIHandler.getSubjectList(new SubjectCallback() {
            @Override
            public void onSuccess(List<SubjectResponseModel> subjectList) {
                // A reply can arrive after the fragment is detached. In that case nothing is
                // cached and the chain stops.
                if (!isAdded()) {
                    return;
                }
                // Cached for later reloadData calls and for the subject labels in the recent
                // sessions strip.
                mCustomApplication.subjectList = subjectList;
                getConfidenceScores();
            }

            @Override
            public void onFailed(String failedError) {
                if (!isAdded()) {
                    return;
                }
                // A message from the failure is shown as is; the plain onFailed variant falls back
                // to a generic string.
                showDialogRetryGeneralError(failedError);
            }

            @Override
            public void onFailed() {
                if (!isAdded()) {
                    return;
                }
                showDialogRetryGeneralError(getString(R.string.dialog_general_error_content));
            }

            @Override
            public void onAuthError() {
                if (!isAdded()) {
                    return;
                }
                showAuthErrorDialog();
            }
        }, getMainActivity());
    }

    private void getConfidenceScores() {
        NewAPIHandler.getConfidenceScores(new ConfidenceScoresCallback() {
            @Override
            public void onSuccess(List<ConfidenceScoreResponseModel> confidenceScoreList) {
                if (!isAdded()) {
                    return;
                }
                mCustomApplication.confidenceScoreList = confidenceScoreList;
                getSessionBalance();
            }

            @Override
            public void onFailed(String failedError) {
                if (!isAdded()) {
                    return;
                }
                showDialogRetryGeneralError(failedError);
            }

            @Override
            public void onFailed() {
                if (!isAdded()) {
                    return;
                }
                showDialogRetryGeneralError(getString(R.string.dialog_general_error_content));
            }

            @Override
            public void onAuthError() {
                if (!isAdded()) {
                    return;
                }
                showAuthErrorDialog();
            }
        }, getMainActivity());
    }

    /**
     * Runs the whole reloadData again, which resumes at the first step that is still uncached.
     */
    @Override
    public void errorRetryOnClick() {
        reloadData();
    }

    @Override
    public void errorOkayOnClick() {}

    private void getSessionBalance() {
        UserAPIHandler.getUserCredits(new CreditsCallback() {
            @Override
            public void onSuccess(int credits) {
                if (!isAdded()) {
                    return;
                }
                // The balance is shown before the question list is requested, so it appears even
                // if that later step fails.
                setSessionBalance(credits);
                getQuestionList();
            }

            @Override
            public void onFailed() {
                // Hidden before the isAdded check so the loader is cleared even when detached. The
                // balance then reads 0 and the chain stops, so recent sessions and banners are not
                // loaded.
                customHideLoading();
                if (!isAdded()) {
                    return;
                }
                setSessionBalance(0);
            }
        }, getMainActivity());
    }

    /**
     * A zero or negative balance uses the singular string with "0" in place of "%@" and shows the
     * arrow. A positive balance hides the arrow and uses the plural string. For example, 3 puts
     * "3" in place of "%@", and a balance of 1 also takes the plural string.
     */
    private void setSessionBalance(int balance) {
        String sessionBalanceText;
        if (balance <= 0) {
            mIvSessionBalanceArrow.setVisibility(View.VISIBLE);
            sessionBalanceText = getString(R.string.session_balance_session_singular).replace("%@", "0");
        } else {
            mIvSessionBalanceArrow.setVisibility(View.GONE);
            sessionBalanceText = getString(R.string.session_balance_session_plural).replace("%@", String.valueOf(balance));
        }
        mTvSessionBalanceCount.setText(sessionBalanceText);
    }

    private void getQuestionList() {
        // Only the first five questions are fetched, for the horizontal preview; the full list is
        // in AllSessionsListActivity.
        final int PAGE = 1;
        final int PER_PAGE = 5;
        HomepageAPIHandler.getQuestionList(PAGE, PER_PAGE, new QuestionListCallback() {
            @Override
            public void onSuccess(List<QuestionResponseModel> questionList) {
                if (!isAdded()) {
                    return;
                }
                setRecentSessions(questionList);
                getBanners();
            }

            @Override
            public void onFailed() {
                // A failed question fetch ends the chain, so banners are not requested.
                customHideLoading();
            }
        }, getMainActivity());
    }

    private void setRecentSessions(List<QuestionResponseModel> questionList) {
        // A null or empty list hides the strip and the View all link and shows the empty text
        // instead.
        if (questionList == null || questionList.isEmpty()) {
            mTvRecentSessionsEmpty.setVisibility(View.VISIBLE);
            mRvRecentSessions.setVisibility(View.GONE);
            mTvViewAll.setVisibility(View.GONE);
        } else {
            mTvRecentSessionsEmpty.setVisibility(View.GONE);
            mRvRecentSessions.setVisibility(View.VISIBLE);
            mTvViewAll.setVisibility(View.VISIBLE);
            // The subject list is set before the data so that labels can resolve. The click
            // listener is set again on every load.
            mRecentSessionsAdapter.setSubjectList(mCustomApplication.subjectList);
            mRecentSessionsAdapter.setDataList(questionList);
            mRecentSessionsAdapter.setSessionClickListener(model -> getQuestionDetail(model.id));
            mRecentSessionsAdapter.notifyDataSetChanged();
        }
    }

    private void getBanners() {
        HomepageAPIHandler.getBannerList(new BannersCallback() {
            @Override
            public void onSuccess(List<BannerResponseModel> bannerList) {
                // Banners are the last step of the chain, so this hides the loader that has been
                // shown since reloadData.
                customHideLoading();
                if (!isAdded()) {
                    return;
                }
                if (bannerList == null || bannerList.isEmpty()) {
                    mBannerLayout.setVisibility(View.INVISIBLE);
                } else {
                    mBannerLayout.setAutoPlay(false);
                    mBannerLayout.setBannerItems(new BannerItemCreator(bannerList));
                    mBannerLayout.setVisibility(View.VISIBLE);
                    // The new-user dialog is only attempted when there are banners to show.
                    showFreeSessionDialog();
                }
            }

            @Override
            public void onFailed() {
                customHideLoading();
                if (!isAdded()) {
                    return;
                }
                mBannerLayout.setVisibility(View.INVISIBLE);
            }
        }, getMainActivity());
    }

    /**
     * Same two-step flow as the full list screen, but the pending row is redrawn through
     * notifyItemChange by id, and chat is started without expecting a result.
     */
    private void getQuestionDetail(String qid) {
        customShowLoading();
        NewAPIHandler.getQuestionDetail(qid, new QuestionDetailCallback() {
            @Override
            public void onSuccess(QuestionResponseModel currentQuestionResponseModel) {
                // Tracked before the isAdded check, so the tap is recorded even after detaching.
                tractSessionEntryButtonEvent(currentQuestionResponseModel);
                if (!isAdded()) {
                    return;
                }
                mCustomApplication.currentQuestionResponseModel = currentQuestionResponseModel;
                ChatMessageUtil.getConversation(currentQuestionResponseModel).subscribe(currentConversation -> {
                    customHideLoading();
                    mCustomApplication.currentConversation = currentConversation;
                    if (HomepageUtil.getSessionStatus(currentQuestionResponseModel.status) == -1) {
                        // The id and status are passed to the adapter, which picks the row to
                        // redraw with the fresh status.
                        mRecentSessionsAdapter.notifyItemChange(currentQuestionResponseModel.id, currentQuestionResponseModel.status);
                        DialogFragmentUtils.showPendingSessionDialog(getChildFragmentManager());
                    } else {
                        QuestionInChatActivity.startQuestionInChatActivity(getActivity());
                    }
                }, e -> {
                    LogUtils.e("get conversation error");
                    showErrorDialog("");
                });

            }

            @Override
            public void onFailed() {
                LogUtils.e("get question error");
                // NewAPIHandler has already shown the error.
                customHideLoading();
            }
        }, getMainActivity());
    }

    private void tractSessionEntryButtonEvent(QuestionResponseModel model) {
        Bundle params = new Bundle();
        params.putString("question_id", model.id);
        params.putString("status", model.status);
        AnalyticsManager.trackButtonEvent("tap_home_session_entry", params);
    }



    /**
     * The tracked dialog is handled first, even if this method returns early. The new-user dialog
     * needs the local is-new-user flag and the remote config flag, and showing it clears the local
     * flag so that later loads skip it.
     */
    private void showFreeSessionDialog() {
        hideShowDialogFragment();
        if (!mCustomApplication.localStorageManager.getBool("is-new-user", false)) {
            return;
        }
        if (!FirebaseConfigManager.getInstance().isEnabled("abtest_sign_up_free_session_dialog")) {
            return;
        }
        mCustomApplication.localStorageManager.saveBool("is-new-user", false);
        // The dialog's action sends the user to the main activity's camera action, and the
        // returned fragment is tracked.
        mShowDialogFragment = DialogFragmentUtils.showNewUserDialog(getChildFragmentManager(), () -> getMainActivity().goCameraFloatingAction());

    }

    /**
     * The tracked dialog is handled first. This fragment is set as the listener so that
     * errorRetryOnClick and errorOkayOnClick reach it, and the new dialog is stored so that a
     * later hideShowDialogFragment call can act on it.
     */
    private void showDialogRetryGeneralError(String content) {
        customHideLoading();
        hideShowDialogFragment();
        GeneralErrorRetryDialogFragment generalErrorRetryDialogFragment = GeneralErrorRetryDialogFragment.newInstance(content, false);
        generalErrorRetryDialogFragment.show(getChildFragmentManager(), "GeneralErrorRetryDialogFragment");
        generalErrorRetryDialogFragment.setListener(this);
        mShowDialogFragment = generalErrorRetryDialogFragment;
    }
}
