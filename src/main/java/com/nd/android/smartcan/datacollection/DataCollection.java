package com.nd.android.smartcan.datacollection;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.android.smartcan.datacollection.help.EventConstant;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.looperThread.AsyCycleHandler;
import com.nd.smartcan.commons.util.looperThread.AsyCycleThreadConfig;

/**
 * 
 * 数据采集类<br>
 * 1.设置全局上下文context setContext(Context)：
 * 2.记录数据:参考<code>methodTracing, startMethodTracing，stopMethodTracing</code>方法
 * 3.有特殊采集需求的上传，更改保存上传的逻辑参考 <code>EventSave</code> 的设置
 */
public final class DataCollection {
	/**
	 * This value is read only when the worker is first built, where it becomes the cacheSize.
	 */
	private static int defaultBatchNumber = 60;
	private static volatile Handler handler = null;
	private static Context mContext;
	
	private DataCollection(){

	}
	
	/**
	 * 设置全局的 Context对象，采集数据为全局统计
	 * @param context
	 */
	public static void setContext(Context context) {
		// Only an application-level Context is kept in the static field. A null context throws
		// NullPointerException here.
		if (context instanceof Application) {
			mContext = context;
		} else {
			mContext = context.getApplicationContext();
		}
	}
	/**
	 * methodTracing(方法跟踪)
	 * @param context 最初的全局Context对象
	 * @param tag   TAG
	 * @param methodName   标记名称
	 * @param messageValue 扩展信息
	 * @deprecated  使用methodTracing(tag, methodName , messageValue)代替
	 */
	@Deprecated
	public static void methodTracing(Context context, String tag, String methodName , String messageValue) {
		methodTracing( tag, methodName , messageValue);
	}
	/**
	 * methodTracing(方法跟踪)
	 * @param tag   TAG
	 * @param methodName   标记名称
	 * @param messageValue 扩展信息
	 */
	public static void methodTracing(String tag, String methodName , String messageValue) {
		initialLoopThread();
		// setContext should run before the first trace call, because the worker config and each
		// EventInfo take mContext as it stands at that moment. The phase strings used here are
		// "begin", "middle" and "end".
		EventInfo eventInfo = new EventInfo(mContext, tag, methodName, "middle", messageValue);
		EventController.postEventInfo(handler, eventInfo);
	}
	
	/**
	 * StartMethodTracing(开始方法跟踪)
	 * @param context 最初的全局Context对象
	 * @param tag   TAG
	 * @param methodName   标记名称
	 * @param messageValue 扩展信息
	 * @deprecated  使用startMethodTracing(tag, methodName , messageValue)代替
	 */
	@Deprecated
	public static void startMethodTracing(Context context, String tag, String methodName , String messageValue) {
		startMethodTracing( tag, methodName , messageValue);
	}
	/**
	 * StartMethodTracing(开始方法跟踪)
	 * @param tag   TAG
	 * @param methodName   标记名称
	 * @param messageValue 扩展信息
	 */
	public static void startMethodTracing(String tag, String methodName , String messageValue) {
		initialLoopThread();
		EventInfo eventInfo = new EventInfo(mContext, tag, methodName, "begin", messageValue);
		EventController.postEventInfo(handler, eventInfo);
	}
	
	/**
	 * 停止方法跟踪
	 * @param context 最初的全局Context对象
	 * @param tag   TAG
	 * @param methodName   标记名称
	 * @param messageValue 扩展信息
	 * @deprecated  使用stopMethodTracing(tag, methodName , messageValue)代替
	 */
	@Deprecated
	public static void stopMethodTracing(Context context, String tag, String methodName , String messageValue) {
		stopMethodTracing( tag, methodName , messageValue);
	}
	
	/**
	 * stopMethodTracing(停止方法跟踪)
	 * @param tag   TAG
	 * @param methodName   标记名称
	 * @param messageValue 扩展信息
	 */
	public static void stopMethodTracing(String tag, String methodName , String messageValue) {
		initialLoopThread();
		EventInfo eventInfo = new EventInfo(mContext, tag, methodName, "end", messageValue);
		EventController.postEventInfo(handler, eventInfo);
	}
	/**
	 * stopAllMethodTracing(停止方法跟踪)。调用这个方法，会结束所有的跟踪
	 */
	public static void stopAllMethodTracing() {
		initialLoopThread();
		// This goes through the same handler as single events, so it is handled after everything
		// posted before it.
		EventController.postAllStop(handler);
	}
	/**
	 * 开启数据收集线程
	 */
	private static void initialLoopThread() {
		// Double-checked lock: only the first caller builds the config, thread and handler. Later
		// calls skip the lock. The two buffers are separate DataCollectionBuffer instances.
		if (handler == null) {
			synchronized (DataCollection.class) {
				if (handler == null) {
					AsyCycleThreadConfig config = new AsyCycleThreadConfig
							.Builder<EventInfo>(mContext)
							.cacheSize(defaultBatchNumber)
							.pendingPost(new DataCollectionBuffer())
							.pendingPostBuff(new DataCollectionBuffer())
							.dataSave(new DataCollectionSaveImp())
							.threadName(EventConstant.NAME_DATA_COLLECTION_THREAD)
							.storageName(EventConstant.NAME_DATA_COLLECTION)
							.storagePath(EventConstant.NAME_DATA_COLLECTION)
							.build();
					// Nothing here quits this thread. All events run on its looper in the order
					// they were posted.
					HandlerThread thread = new HandlerThread("SmartcanDataCollection");
					thread.start();
					handler = new AsyCycleHandler(thread.getLooper(), config);
				}
			}
		}
	}
}
