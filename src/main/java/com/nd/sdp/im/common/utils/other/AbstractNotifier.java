/*
 * Keeps a listener list of type T that holds no nulls and no duplicates.
 */
package com.nd.sdp.im.common.utils.other;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractNotifier<T> {
	
	/**
	 * copyList gives subclasses a separate ArrayList snapshot, so listeners added or removed while
	 * that snapshot is walked do not change it.
	 */
	private final List<T> mListeners = new CopyOnWriteArrayList<T>();

	public void addListener(T l){
		if(null == l){
			return;
		}
		
		// The contains check and the add share one lock, so two threads cannot both add the same
		// listener.
		synchronized (mListeners) {
			if(!mListeners.contains(l)){
				mListeners.add(l);
			}
		}
	}
	
	public void removeListener(T l){
		if(null == l){
			return;
		}
		
		if(mListeners.contains(l)){
			synchronized (mListeners) {
				mListeners.remove(l);
			}
		}
	}
	
	protected List<T> copyList(){
		List<T> list = null;
		if(mListeners.isEmpty()){
			list = new ArrayList<T>();
		}else{
			synchronized (mListeners) {
				list = new ArrayList<T>(mListeners);
			}
		}
		
		return list;
	}
	
	public void clearList(){
		if (!mListeners.isEmpty()) {
			synchronized (mListeners) {
				mListeners.clear();
			}
		}

	}
}
