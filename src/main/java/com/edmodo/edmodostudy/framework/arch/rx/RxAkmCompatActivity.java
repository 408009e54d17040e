/*
 * Activity base that hands subclasses the Rx transformer built by RxPageDelegate: IO work,
 * main-thread delivery, disposal on destroy.
 */
package com.edmodo.edmodostudy.framework.arch.rx;

import android.os.Bundle;

import com.edmodo.edmodostudy.framework.arch.AkmCompatActivity;

import io.reactivex.ObservableTransformer;

/**
 * @anatomy: 继承自 {@link AkmCompatActivity}，防止 Rx.subscribe 发生内存泄漏
 */

public class RxAkmCompatActivity extends AkmCompatActivity {
    private RxPageDelegate mRxPageDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate; calling getIoMainLifecycleTransformer before onCreate
        // would hit a null delegate.
        mRxPageDelegate = new RxPageDelegate();
        super.onCreate(savedInstanceState);
    }

    protected <T> ObservableTransformer<T, T> getIoMainLifecycleTransformer() {
        return mRxPageDelegate.getIoMainLifecycleTransformer(this);
    }
}
