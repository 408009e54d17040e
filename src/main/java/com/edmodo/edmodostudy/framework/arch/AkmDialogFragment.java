/*
 * Base class for dialogs; both show overloads print the caught exception and return normally, so a
 * rejected show leaves the dialog simply not displayed.
 */
package com.edmodo.edmodostudy.framework.arch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * @anatomy: Dialog 继承此父类
 * <p>
 * 显示时捕获 {@link IllegalStateException}，避免状态保存后调用 show 导致崩溃
 */
public class AkmDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
        // Reached only after a caught failure, returning 0 instead of the transaction id that
        // super.show yields.
        return 0;
    }
}
