/*
 * Builds the transformer shared by the Rx page bases: upstream work is subscribed on the IO
 * scheduler, results are observed on the main thread, and the subscription is cut when the owner's
 * lifecycle reaches ON_DESTROY. The lifecycle provider and the thread-switching transformer are
 * created lazily on the first call and cached for later calls.
 */
package com.edmodo.edmodostudy.framework.arch.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @anatomy: Rx 专用代理类，不允许公开
 * <p>
 * 防止 Rx 订阅导致内存泄漏：在 IO 线程订阅、主线程观察，页面销毁时自动 dispose 订阅
 * <li>{@link LifecycleProvider#bindUntilEvent(Object)}</li>
 */
class RxPageDelegate {

    private LifecycleProvider<Lifecycle.Event> mLifecycleProvider;
    private ObservableTransformer mIoMainTransformer;

    <T> ObservableTransformer<T, T> getIoMainLifecycleTransformer(LifecycleOwner owner) {
        // Cached after the first call, so an owner passed on a later call is ignored; each page
        // base creates its own delegate, which keeps one owner per instance.
        if (mLifecycleProvider == null) {
            mLifecycleProvider = getLifecycleProvider(owner);
        }

        if (mIoMainTransformer == null) {
            mIoMainTransformer = getIoMainTransformer();
        }

        return observable -> observable
                .compose(mIoMainTransformer)
                .compose(mLifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY));
    }

    private ObservableTransformer getIoMainTransformer() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private LifecycleProvider<Lifecycle.Event> getLifecycleProvider(LifecycleOwner owner) {
        return AndroidLifecycle.createLifecycleProvider(owner);
    }
}
