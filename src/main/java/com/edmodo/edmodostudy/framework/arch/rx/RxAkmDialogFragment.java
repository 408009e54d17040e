/*
 * Dialog fragment base exposing RxPageDelegate's transformer, which runs work on IO, delivers on
 * the main thread and disposes at this fragment's ON_DESTROY.
 */
package com.edmodo.edmodostudy.framework.arch.rx;

import android.os.Bundle;

import com.edmodo.edmodostudy.framework.arch.AkmDialogFragment;

import io.reactivex.ObservableTransformer;

/**
 * @anatomy: 继承自 {@link AkmDialogFragment}，防止 {@code Rx.subscribe} 发生内存泄漏
 */

public class RxAkmDialogFragment extends AkmDialogFragment {

    private RxPageDelegate mRxPageDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate exists only from onCreate on; asking for the transformer earlier throws a
        // NullPointerException.
        mRxPageDelegate = new RxPageDelegate();
        super.onCreate(savedInstanceState);
    }

    protected <T> ObservableTransformer<T, T> getIoMainLifecycleTransformer() {
        return mRxPageDelegate.getIoMainLifecycleTransformer(this);
    }
}
