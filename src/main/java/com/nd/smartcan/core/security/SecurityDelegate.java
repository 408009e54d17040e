/*
 * Keeps one process-wide set of request hooks and runs them at fixed points in a request's life.
 * handleBeforeSend runs the registered BeforeSendHandlers in the order they were added, and
 * finalHandleBeforeSend runs the single final handler that is documented to come after them.
 * doIntercept asks keyed send interceptors whether to cancel the request. handleError offers a
 * failure to the error handlers, newest first, until one returns 1. A send interceptor and its
 * on/off status are registered separately under the same key, and it runs only when both are
 * present. The class also stores the application and network interceptor lists, which it hands out
 * as copies, along with the MAC content calculator and two retrofit handler references.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.http.IMafRetrofitHandler;
import com.nd.smartcan.core.http.IMaintenanceRetrofitHandler;
import com.nd.smartcan.core.http.Interceptor;
import com.nd.smartcan.core.restful.AbsExtendedRequestDelegate;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 安全相关的功能代理入口
 */
public final class SecurityDelegate {
	// 单例句柄
	private static volatile SecurityDelegate sInstance = null;

	private static final String TAG = "SecurityDelegate";
	// 请求预处理句柄列表
	private List<BeforeSendHandler> mBeforeSendHandlers = Collections.synchronizedList(new ArrayList<BeforeSendHandler>());
	//最终的发送预处理器
	private IFinalBeforeSendHandler finalBeforeSendHandler = null;
	//MAC内容生成接口
	private volatile ICalculateMACContent mCalculateMACContent;
	//错误预处理句柄列表
	private List<ErrorHandler> mErrorHandlers = new CopyOnWriteArrayList<ErrorHandler>();
	//应用拦截器句柄
	private List<Interceptor> mApplicationInterceptors = new ArrayList<Interceptor>();
	//网络拦截器句柄
	private List<Interceptor> mNetworkInterceptors = new ArrayList<Interceptor>();

	// maf http句柄
	private IMafRetrofitHandler mMafRetrofitHandler;
	//智能维护句柄
	private IMaintenanceRetrofitHandler mMaintenanceRetrofitHandler;

	//发送拦截器的状态表
	private Map<String, Boolean> mSendInterceptorStatusMap;
	//发送拦截器表
	private Map<String, SendInterceptor> mSendInterceptorMap;

	@Deprecated
	public static final String DEFAULT_BEFORE_SEND_HANDLER_KEY = "DEFAULT_BEFORE_SEND_HANDLER_KEY";

	/**
	 * Private so that instances come only from getInstance. The two send-interceptor maps are
	 * plain HashMaps, so they are read and written only inside synchronized(this) blocks.
	 */
	private SecurityDelegate() {
		super();
		mSendInterceptorStatusMap = new HashMap<>();
		mSendInterceptorMap = new HashMap<>();
	}

	/**
	 * 获取实例
	 *
	 * @return 实例
	 */
	public static SecurityDelegate getInstance() {
		// Double-checked locking. The outer null test skips the class lock once the instance
		// exists. The inner test, under the lock, stops two threads that both saw null from each
		// creating an instance. The volatile field lets threads that skip the lock see a fully
		// constructed object.
		if (sInstance == null) {
			synchronized (SecurityDelegate.class) {
				if (sInstance == null) {
					sInstance = new SecurityDelegate();
				}
			}
		}

		return sInstance;
	}

	/**
	 * 请求预处理
	 */
	public void handleBeforeSend(IRequestDelegate requestDelegate) throws ResourceException {
		// Iterating a synchronizedList still needs an explicit lock on the list, or a concurrent
		// add could throw ConcurrentModificationException. A handler that throws ResourceException
		// ends the loop, so later handlers do not run and the exception reaches the caller.
		synchronized (mBeforeSendHandlers) {
			for (BeforeSendHandler handler : mBeforeSendHandlers) {
				handler.handle(requestDelegate);
			}
		}
	}


	/**
	 * 最终的请求预处理
	 */
	public void finalHandleBeforeSend(IExtendedRequestDelegate requestDelegate) throws ResourceException{
		// With no final handler set, this does nothing. Only one final handler exists at a time:
		// the last value passed to setFinalBeforeSendHandler.
		if(finalBeforeSendHandler != null){
			finalBeforeSendHandler.handle(requestDelegate);
		}
	}

	/**
	 * 执行拦截器,若拦截器返回true,则抛出取消请求的异常
	 */
	public void doIntercept() throws ResourceException{
		ResourceException resException;
		synchronized (this) {
			// An interceptor runs only if its key is in both maps, so an empty map on either side
			// means nothing can run.
			if (mSendInterceptorStatusMap.isEmpty() || mSendInterceptorMap.isEmpty()){
				return;
			}
			for (String key : mSendInterceptorStatusMap.keySet()){
				// A key runs only when its status is true and an interceptor is registered under
				// it. For example, status {a:true, b:false} with interceptors {a:x, b:y} runs only
				// x. The order follows HashMap iteration, not registration order.
				if (mSendInterceptorStatusMap.get(key) && mSendInterceptorMap.containsKey(key)){
					SendInterceptor interceptor = mSendInterceptorMap.get(key);
					if (interceptor == null){
						continue;
					}
					boolean isReturnFlag = false;
					// An exception from intercept() is logged and treated as false, so a failing
					// interceptor does not cancel the request and the loop goes on to the next
					// key.
					try {
						isReturnFlag = interceptor.intercept();
					}catch (Exception ex){
						LogHandler.w(TAG, "handleBeforeSend:" + ex.getMessage());
					}
					if (!isReturnFlag){
						continue;
					}else{
						LogHandler.w(TAG, "sendInterceptor:" + interceptor.getClass().getName() + " intercept the request!");
						// The first interceptor that returns true cancels the request, and the
						// remaining keys are not checked. The exception carries
						// CUSTOMIZE_CANCLE_BY_INTERCEPTOR and extra info naming the interceptor
						// class. Throwing out of the synchronized block releases the lock.
						resException = new ResourceException(Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR);
						ExtraErrorInfo extraErrorInfo = new ExtraErrorInfo("CUSTOMIZE_CANCLE_BY_INTERCEPTOR",
								Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getDescription() + ":" + interceptor.getClass().getName(), "","","",null);
						resException.setExtraErrorInfo(extraErrorInfo);
						throw resException;
					}
				}
			}
		}
	}

	/**
	 * 错误处理
	 */
	public int handleError(IRequestDelegate requestDelegate, ResourceException e) {
		if (mErrorHandlers != null && mErrorHandlers.size() > 0) {
			// Works on a snapshot, so handlers added or removed while an error is being handled do
			// not affect this call.
			List<ErrorHandler> handlers = new ArrayList<ErrorHandler>(mErrorHandlers);
			// Walks from the last-added handler to the first, matching addErrorHandler's reverse
			// priority. For example, handlers [A, B, C] are asked C, then B, then A, and if B
			// returns 1, A is never asked. Any return other than 1 passes the error on.
			for (int i = handlers.size() - 1; i >= 0; i--) {
				ErrorHandler errorHandler = handlers.get(i);
				if (errorHandler != null) {
					final int ret = errorHandler.handle(requestDelegate, e);
					if (ret == 1) {
						return 1;
					}
				}
			}
		}
		// 0 means no handler claimed the error, which includes the case where none are registered.
		return 0;
	}

	/**
	 * 按状态码判断请求是否值得交给错误处理器决定重试。请求选项 _maf_should_retry 为 false 时不重试；
	 * 设置了 _maf_should_retry_code 时只重试其中的状态码，否则只重试 401；没有 Location 的重定向不重试。
	 */
	public static boolean isShouldRetryByCode(IExtendedRequestDelegate requestDelegate, int code, String location) {
		// Checked before any option is read, so a 3xx with a null or empty location returns false
		// even when its code is listed. For example, 302 with an empty location gives false.
		if (code >= 300 && code < 400 && (location == null || location.length() == 0)) {
			return false;
		}
		// Options are read only from an AbsExtendedRequestDelegate; any other delegate falls
		// through to the 401 default. _maf_should_retry blocks a retry only when it equals
		// Boolean.FALSE; any other value, or no value, has no effect.
		if (requestDelegate instanceof AbsExtendedRequestDelegate) {
			AbsExtendedRequestDelegate delegate = (AbsExtendedRequestDelegate) requestDelegate;
			if (Boolean.FALSE.equals(delegate.getOptionsByKey("_maf_should_retry"))) {
				return false;
			}
			Object codes = delegate.getOptionsByKey("_maf_should_retry_code");
			// A list replaces the 401 default entirely. contains autoboxes code to Integer, so
			// [401, 403] with 403 gives true, while [403] with 401 gives false. Elements of
			// another boxed type, such as Long, never equal an Integer.
			if (codes instanceof List) {
				return ((List<?>) codes).contains(code);
			}
		}
		return code == 401;
	}

	/**
	 * 注册请求预处理器，按照添加时的优先级添加
	 *
	 * @param beforeSendHandler 处理器
	 */
	public void addBeforeSendHandler(BeforeSendHandler beforeSendHandler) {
		// Null is ignored. A handler already present (by equals) is not added again, so it keeps
		// its first position and runs once per send.
		if (beforeSendHandler != null) {
			Logger.w(TAG, "addBeforeSendHandler:" + beforeSendHandler.getClass().getName());
			synchronized (mBeforeSendHandlers) {
				if(!mBeforeSendHandlers.contains(beforeSendHandler)){
					mBeforeSendHandlers.add(beforeSendHandler);
				}
			}
		}
	}

	/**
	 * 设置最终的请求预处理器，在BeforeSendHandler之后运行
	 * @param finalBeforeSendHandler 最终处理器
	 */
	public void setFinalBeforeSendHandler(com.nd.smartcan.core.security.IFinalBeforeSendHandler finalBeforeSendHandler) {
		Logger.i(TAG, "setFinalBeforeSendHandler  " +
				((finalBeforeSendHandler != null)?finalBeforeSendHandler.getClass().getName():"设置进来的是null"));
		// Replaces any previous final handler; passing null turns the final step off.
		this.finalBeforeSendHandler = finalBeforeSendHandler;
	}

	/**
	 * 注册发送拦截器
	 * @param interceptorKey key
	 * @param sendInterceptor 发送生效的拦截器
	 */
	public void registerSendInterceptor(String interceptorKey, SendInterceptor sendInterceptor){
		// Putting an interceptor under an existing key replaces that key's interceptor. Nothing
		// runs until registerSendInterceptorStatus sets the key to true.
		if (sendInterceptor != null) {
			Logger.w(TAG, "registerSendInterceptor:" + sendInterceptor.getClass().getName());
			synchronized (this) {
				mSendInterceptorMap.put(interceptorKey, sendInterceptor);
			}
		}
	}

	/**
	 * 注销拦截器
	 * @param interceptorKey key
	 */
	public void unregisterSendInterceptor(String interceptorKey){
		synchronized (this) {
			// The status entry is left in place; doIntercept then skips the key because its
			// interceptor is gone.
			mSendInterceptorMap.remove(interceptorKey);
		}
	}

	/**
	 * 注册拦截器状态
	 * @param interceptorKey key
	 * @param enabled 是否启用
	 */
	public void registerSendInterceptorStatus(String interceptorKey, boolean enabled){
		synchronized (this) {
			// The status can be set before or after the interceptor is registered. Setting false
			// keeps a registered interceptor idle without removing it.
			mSendInterceptorStatusMap.put(interceptorKey, Boolean.valueOf(enabled));
		}
	}

	/**
	 * 注销拦截器状态
	 * @param interceptorKey key
	 */
	public void unregisterSendInterceptorStatus(String interceptorKey) {
		synchronized (this) {
			mSendInterceptorStatusMap.remove(interceptorKey);
		}
	}


	/**
	 * 删除请求预处理器
	 *
	 * @param beforeSendHandler 处理器
	 */
	public void deleteBeforeSendHandler(BeforeSendHandler beforeSendHandler) {
		if (beforeSendHandler != null) {
			Logger.w(TAG, "deleteBeforeSendHandler:" + beforeSendHandler.getClass().getName());
			// The synchronized list's remove locks the same monitor that handleBeforeSend holds,
			// so a removal waits for a running pass to finish.
			mBeforeSendHandlers.remove(beforeSendHandler);
		}
	}

	/**
	 * 注册错误处理器，按照添加时的逆序优先级添加
	 *
	 * @param errorHandler 处理器
	 */
	public void addErrorHandler(ErrorHandler errorHandler) {
		if (errorHandler != null) {
			Logger.w(TAG, "addErrorHandler:" + errorHandler.getClass().getName());
			// contains-then-add is two steps even on a CopyOnWriteArrayList, so the lock keeps two
			// threads from both adding the same handler.
			synchronized (mErrorHandlers) {
				if(!mErrorHandlers.contains(errorHandler)){
					mErrorHandlers.add(errorHandler);
				}
			}
		}
	}

	/**
	 * 删除错误处理器
	 *
	 * @param errorHandler 处理器
	 */
	public void deleteErrorHandler(ErrorHandler errorHandler) {
		if (errorHandler != null) {
			Logger.w(TAG, "deleteErrorHandler:" + errorHandler.getClass().getName());
			// A single remove on a CopyOnWriteArrayList is atomic, so it needs no lock; removing
			// an absent handler does nothing.
			mErrorHandlers.remove(errorHandler);
		}
	}

	/**
	 * 设置 CalculateMACContent
	 * @param calculateMACContent MAC内容生成接口
	 */
	public void setCalculateMACContent(final ICalculateMACContent calculateMACContent) {
		Logger.w(TAG, "deleteErrorHandler:" + ((calculateMACContent == null)?"null":calculateMACContent.getClass().getName()));
		// The field is volatile, so calculateMACContent on other threads sees the new calculator.
		// Passing null makes calculateMACContent return an empty string.
		mCalculateMACContent = calculateMACContent;
	}

	/**
	 * 计算MAC加密内容
	 * @param method get、post、delete、put..
	 * @param host 主机地址的host地址
	 * @param resourceId 资源ID
	 * @param needAbsoluteUriFlag 是否需要绝对地址
	 * @return MAC加密内容
	 * @hide
	 */
	public String calculateMACContent(final int method, final String host, final String resourceId, final boolean needAbsoluteUriFlag) {
		// Returns an empty string, not null, when host or resourceId is missing or no calculator
		// is set.
		if (host == null || resourceId == null) {
			return "";
		}

		if (mCalculateMACContent == null) {//没有设置计算内容接口
			return "";
		}

		// Wraps the three arguments in an IRequestDelegate, so the calculator reads method, host
		// and URI through that interface.
		IRequestDelegate calculateRequestDelegate = new CalculateRequestDelegate(method, host, resourceId);
		return mCalculateMACContent.getMACContent(calculateRequestDelegate, needAbsoluteUriFlag);
	}

	/**
	 * 仅用于计算MAC内容的请求代理
	 */
	private static class CalculateRequestDelegate implements IRequestDelegate {
		private int mMethod;
		private String mHost;
		private String mResourceID;

		/**
		 * 设置 Method,Host,ResourceID
		 * @param method 请求方法
		 * @param host 主机地址
		 * @param resourceId 资源ID
		 */
		public CalculateRequestDelegate(final int method, final String host, final String resourceId) {
			mMethod = method;
			mHost = host;
			mResourceID = resourceId;
		}

		/**
		 * Headers written by the calculator are discarded.
		 */
		@Override
		public void setRequestHead(final String name, final String value) {
			//do nothing
		}

		@Override
		public int getMethod() {
			return mMethod;
		}

		@Override
		public String getHost() {
			return mHost;
		}

		@Override
		public String getURI() {
			// Returns the resourceId passed to calculateMACContent, unchanged.
			return mResourceID;
		}

	}

	/**
	 * 注册应用拦截器
	 * @param interceptor 拦截器
	 */
	public void registerApplicationInterceptor(final Interceptor interceptor) {
		// Null is ignored. Duplicates are not checked, so registering the same interceptor twice
		// lists it twice.
		if(interceptor == null) {
			return;
		}

		synchronized (mApplicationInterceptors) {
			mApplicationInterceptors.add(interceptor);
		}
	}

	/**
	 * 获取应用拦截器
	 * @return 应用拦截器列表的副本，没有时返回null
	 */
	public List<Interceptor> getApplicationInterceptor() {
		// Returns null rather than an empty list when nothing is registered, so callers must check
		// for null. Otherwise it returns a copy taken under the list lock, which later
		// registrations do not change.
		if(mApplicationInterceptors == null || mApplicationInterceptors.size() == 0) {
			return null;
		}

		List<Interceptor> mList = new ArrayList<Interceptor>();
		synchronized (mApplicationInterceptors) {
			mList.addAll(mApplicationInterceptors);
		}
		return mList;
	}

	/**
	 * 注册网络拦截器
	 * @param interceptor 拦截器
	 */
	public void registerNetworkInterceptor(final Interceptor interceptor) {
		// Same rules as registerApplicationInterceptor: null is ignored and duplicates are kept.
		if(interceptor == null) {
			return;
		}

		synchronized (mNetworkInterceptors) {
			mNetworkInterceptors.add(interceptor);
		}
	}

	/**
	 * 获取网络拦截器
	 * @return 网络拦截器列表的副本，没有时返回null
	 */
	public List<Interceptor> getNetworkInterceptor() {
		// Same contract as getApplicationInterceptor: null when empty, otherwise a copy.
		if(mNetworkInterceptors == null || mNetworkInterceptors.size() == 0) {
			return null;
		}

		List<Interceptor> mList = new ArrayList<Interceptor>();
		synchronized (mNetworkInterceptors) {
			mList.addAll(mNetworkInterceptors);
		}
		return mList;
	}

	/**
	 * @hide
	 */
	public IMafRetrofitHandler getMafRetrofitHandler() {
		return mMafRetrofitHandler;
	}

	/**
	 * @hide
	 */
	synchronized public void registerMafRetrofitHandler(final IMafRetrofitHandler h) {
		// Replaces any earlier handler, and null clears it.
		mMafRetrofitHandler = h;
	}

	/**
	 * @hide
	 */
	public void registerMaintenanceRetrofitHandler(final IMaintenanceRetrofitHandler mMaintenanceRetrofitHandler){
		// Replaces any earlier handler, and null clears it.
		this.mMaintenanceRetrofitHandler = mMaintenanceRetrofitHandler;
	}

	/**
	 * @hide
	 * 获取智能维护句柄
	 */
	public IMaintenanceRetrofitHandler getMaintenanceRetrofitHandler() {
		return mMaintenanceRetrofitHandler;
	}
}
