/*
 * Holds one value and publishes each accepted assignment through an RxJava PublishSubject. The
 * optional checker receives the current and proposed value and can veto an update, in which case
 * neither the stored value nor subscribers see any change.
 */
package com.nd.android.coresdk.common.rx;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 可监听，可被监听的javabean
 * @param <T>
 */
public class ObservableBean<T> {
	
	private T value;
	private PublishSubject<T> changes = PublishSubject.create();
	private IObservableBeanChecker<T> checker;

	private ObservableBean() {
	}

	private ObservableBean(IObservableBeanChecker<T> checker) {
		super();
		this.checker = checker;
	}

	public T get(){
		return value;
	}

	public synchronized void set(T value){
		if (checker != null && !checker.isContinuable(this.value, value)) {
			return;
		}
		this.value = value;
		changes.onNext(value);
	}
	
	public static <T> ObservableBean<T> create(){
		return new ObservableBean<T>();
	}
	
	public static <T> ObservableBean<T> create(IObservableBeanChecker<T> checker){
		return new ObservableBean<T>(checker);
	}
	
	/**
	 * PublishSubject does not replay, so a subscriber sees only values set after it subscribes,
	 * never the current one.
	 */
	public Observable<T> asObservable(){
		return changes.asObservable();
	}
}
