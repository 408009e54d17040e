/*
 * Keeps the EventSave objects that DataCollectionSaveImp uses to persist collected events: one
 * unkeyed saver and a map of savers keyed by trace name, all held in static fields so every caller
 * shares them.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 管理事件保存对象<br>
 *
 */
public class DataCollectionHandler{
    private static final String TAG = "DataCollectionHandler";
    private static EventSave mEventSave;
    private static Map<String,EventSave> mulSave = Collections.synchronizedMap(new HashMap<String,EventSave> ());
    private static final int MIN_BATCH_NUMBER = 20;

    public DataCollectionHandler( Looper looper2, int batchNumber){
    }
    /**
     * 设置保存上传的类
     * @param mulKey 标记，可以以后直接通过它取
     * @param mulEventSave 修改保存的对象
     * @deprecated
     */
    @Deprecated
    public static void setEventSave(String mulKey, EventSave mulEventSave) {
    	Log.d(TAG, mulKey + " 设置事件保存");
        if (TextUtils.isEmpty(mulKey)) {
        	Log.e(TAG, "注册名不可为空，设置失败");
        } else {
			// The key is only checked for emptiness; the saver replaces the single unkeyed one and
			// is not put into the map.
			mEventSave = mulEventSave;
		}
    }

	/**
	 * 设置保存上传的类
	 * @param mulKey 标记，可以以后直接通过它取
	 * @param mulEventSave 修改保存的对象
	 */
	public static void addEventSave(String mulKey, EventSave mulEventSave) {
		Log.d(TAG, mulKey + " 设置事件保存");
		if (TextUtils.isEmpty(mulKey)) {
			Log.e(TAG, "注册名不可为空，设置失败");
		} else {
			mulSave.put(mulKey, mulEventSave);
		}
	}

	/**
	 * 程序结束的时候调用，主要进行内存释放
     */
	public static void onDestroy(){
		if(mulSave != null){
			// Clears only the keyed map; the unkeyed saver set through setEventSave stays.
			mulSave.clear();
		}
	}

	public static EventSave getEventSave(){
		return mEventSave;
	}

	/**
	 *
	 * @return 已注册保存对象的副本
     * @deprecated
     */
	@Deprecated
	public static  Map<String,EventSave>  getMulSave(){
		Logger.w(TAG, "getMulSave is deprecated");
		Map<String,EventSave> map = new HashMap<String,EventSave> ();
		// Copying iterates the synchronized map, which requires holding its lock so concurrent
		// puts cannot interfere.
		synchronized (mulSave) {
			map.putAll(mulSave);
		}
		return map;
	}

	public static  EventSave  getEventSave(String mulKey){
		return mulSave.get(mulKey);
	}

	public static boolean isMulSaveNull(){
		// An empty map makes DataCollectionSaveImp send whole batches to the unkeyed saver.
		return (mulSave == null || mulSave.isEmpty()) ? true : false;
	}
}
