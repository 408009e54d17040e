package com.nd.android.coresdk.common.rx;

/**
 * Decides whether an ObservableBean takes a new value.
 */
public interface IObservableBeanChecker<T> {

    boolean isContinuable(T oldValue, T newValue);
}
