/*
 * Base for main tab fragments hosted by MainActivity. Each appearance runs reloadData unless a
 * one-shot bypass flag was set. The error dialogs are shown through the child fragment manager.
 * Before showing one, the fragment hides the loading dialog and dismisses both the host activity's
 * tracked dialog and its own, so only one error dialog shows at a time.
 */
package com.edmodo.edmodostudy.base;

import androidx.fragment.app.DialogFragment;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.ui.dialog.GeneralErrorDialogFragment;
import com.edmodo.edmodostudy.utils.AppUtils;

public abstract class MainTabFragmentBase extends BaseFragment {

    private boolean isDidAppearByPassReloadData = false;
    public DialogFragment mShowDialogFragment;

    @Override
    protected void fragmentDidAppear() {
        super.fragmentDidAppear();

        // The flag is reset after every appearance, so setIsDidAppearByPassReloadData(true) skips
        // only the next reload.
        if (!isDidAppearByPassReloadData) {
            reloadData();
        }
        isDidAppearByPassReloadData = false;
    }

    // Reload data logic
    protected abstract void reloadData();

    /*
        Skip the next reload on appearance
     */
    protected void setIsDidAppearByPassReloadData(boolean isByPass) {
        isDidAppearByPassReloadData = isByPass;
    }

    /*
        Refresh balance
     */
    public abstract void refreshBalance();

    /**
     * Returns null when detached; throws ClassCastException if the host is not a MainActivity.
     */
    protected MainActivity getMainActivity() {
        return (MainActivity) this.getActivity();
    }

    protected void showErrorDialog(String error) {
        customHideLoading();
        hideShowDialogFragment();

        GeneralErrorDialogFragment dialogFragment = GeneralErrorDialogFragment.newInstance(error);

        dialogFragment.show(getChildFragmentManager(), "GeneralErrorDialogFragment");
        mShowDialogFragment = dialogFragment;
    }

    protected void showAuthErrorDialog() {
        customHideLoading();
        hideShowDialogFragment();

        GeneralErrorDialogFragment dialogFragment = GeneralErrorDialogFragment.newInstance(getString(R.string.dialog_general_error_content_auth));
        // Logout resolves the activity when the user confirms, not when the dialog is built.
        dialogFragment.setListener(() -> AppUtils.logoutGoLogin(getMainActivity(), getMainActivity().customApplication));

        dialogFragment.show(getChildFragmentManager(), "AuthErrorDialogFragment");
        mShowDialogFragment = dialogFragment;
    }

    /**
     * Clears the host activity's tracked dialog and this fragment's own; the fragment's reference
     * is kept after dismissal.
     */
    public void hideShowDialogFragment() {
        if (getMainActivity() != null) {
            getMainActivity().hideShowDialogFragment();
        }
        if (mShowDialogFragment != null) {
            mShowDialogFragment.dismissAllowingStateLoss();
        }
    }
}
