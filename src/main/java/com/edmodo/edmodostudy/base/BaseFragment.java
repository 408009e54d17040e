/*
 * Gives fragments a loading dialog and a fragmentDidAppear hook, which runs once the fragment is
 * both resumed and marked visible, whichever happens last. By default the hook logs a screen view
 * for the listed fragment classes. Subclasses override it to add work when they appear.
 */
package com.edmodo.edmodostudy.base;

import android.os.Bundle;

import com.edmodo.edmodostudy.framework.arch.rx.RxAkmFragment;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.ui.dialog.LoadingDialog;

/**
 * Base class for all fragments.
 */
public class BaseFragment extends RxAkmFragment {

    /**
     * Boxed flags start at false, so neither condition holds until onResume or setUserVisibleHint
     * sets it.
     */
    Boolean isResumed = false;
    Boolean isUserVisible = false;

    LoadingDialog customDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: visible hint set before resume, then onResume fires the hook once; the
        // !isResumed guard keeps a repeated onResume without a pause from firing it again.
        if(!this.isResumed && this.isUserVisible) {
            this.fragmentDidAppear();
        }

        this.isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isUserVisible = isVisibleToUser;

        // Covers the other order: the fragment is already resumed when it becomes visible, e.g. a
        // pager tab is selected.
        if(isUserVisible && isResumed) {
            this.fragmentDidAppear();
        }
    }

    protected void fragmentDidAppear() {
        trackScreenView();
    }

    public void customShowLoading() {

        LogUtils.i("showLoading");
        if(this.customDialog != null) {
            this.customDialog.showDialog();
        }
    }

    public void customHideLoading() {

        if(this.customDialog != null) {
            this.customDialog.hideDialog();
        }
    }

    /**
     * Same name mapping as the activity base, but skipped when the fragment is detached, since
     * tracking needs the activity.
     */
    private void trackScreenView() {
        LogUtils.i("Tracking::ActivityName:: " + this.getClass().getSimpleName());
        String screenName = null;
        String activityName = this.getClass().getSimpleName();
        if (activityName.equalsIgnoreCase("HomepageFragment")) {
            screenName = "s_session";
        } else if (activityName.equalsIgnoreCase("StoreFragment")) {
            screenName = "s_store";
        }

        if (screenName != null && getActivity() != null) {
            AnalyticsManager.trackScreenView(getActivity(), screenName);
        }
    }
}
