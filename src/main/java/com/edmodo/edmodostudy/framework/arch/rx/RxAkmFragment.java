/*
 * Fragment base that provides the same destroy-bound IO-to-main Rx transformer through its own
 * RxPageDelegate.
 */
package com.edmodo.edmodostudy.framework.arch.rx;

import android.os.Bundle;

import com.edmodo.edmodostudy.framework.arch.AkmFragment;

import io.reactivex.ObservableTransformer;

/**
 * @anatomy: 继承自 {@link AkmFragment}，防止 Rx.subscribe 发生内存泄漏
 */

public class RxAkmFragment extends AkmFragment {

    private RxPageDelegate mRxPageDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; the transformer getter needs onCreate to have run, since the
        // field is null until then.
        mRxPageDelegate = new RxPageDelegate();
        super.onCreate(savedInstanceState);
    }

    protected <T> ObservableTransformer<T, T> getIoMainLifecycleTransformer() {
        return mRxPageDelegate.getIoMainLifecycleTransformer(this);
    }
}
