/*
 * Public static entry point for the exception module: init stores the context, points uploads at
 * the production host, switches reporting on and, in lazy mode, registers one activity-lifecycle
 * detector that destroy later removes. Every reportException overload builds a BusinessException
 * and ends in reportException(BusinessException). That method asks ExceptionReporterUtils.canStore
 * for permission and then hands the exception to storeException. Host and no-wifi settings are
 * forwarded to ExceptionReporterUtils, either directly or through setters that check the caller's
 * class name.
 */
package com.nd.android.exception;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * this class is a facade for transferring exception info.
 * NOTE : ExceptionReporter.init(this) initial the most basic things, must be called.
 *
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";
    /**
     * Gate checked by reportException(BusinessException). It is false until init succeeds or
     * setEnabled(true) is called, so reports made before that are dropped with a warning.
     */
    private static boolean sEnabled;
    /**
     * The single registered lifecycle detector; non-null means registered. This stops repeated
     * init calls from adding a second callback and lets destroy unregister the same instance.
     */
    private static ExceptionUploaderLifecycleDetector exceptionUploaderLifecycleDetector = null;

    /**
     * init the exception module !
     *
     * @param lazyMode 开启懒加载上报模式，注册生命周期监听，由其触发日志上报。
     */
    public static void init(final Context context, boolean lazyMode) {

        if (null == context) return;

        // Order matters: the context must be stored before getApplication is asked for the
        // application. Any exception thrown here is only logged at verbose level, and the steps
        // already done stay in effect.
        try {
            ContextProvider.setContext(context);
            //默认为正式环境上报
            setUploadHost(UploadEnv.PRODUCT);
            setEnabled(true);

            registerAutoUpload(ContextProvider.getApplication(), lazyMode);
        } catch (Exception e) {
            Log.v(TAG, null != e.getMessage() ? e.getMessage() : "");
        }
    }

    /**
     * Unlike setEnableNoWifi(Object, boolean), this sets the no-wifi upload flag without checking
     * the caller.
     */
    public static void enableWifi(boolean enable){
        ExceptionReporterUtils.setEnableNoWifi(enable);
    }

    /**
     * set exception report server host
     *
     * @param uploadEnv exception report server enviroment
     */
    public static void setUploadHost(UploadEnv uploadEnv) {
        ExceptionReporterUtils.setUploadHost(uploadEnv.getHost());
    }

    /**
     * set logical identifier user
     *
     * @param uid logical identifier user
     */
    public static void setUID(String uid) {
        ExceptionReporterUtils.setUid(uid);
    }

    /**
     * unregister the auto upload lifecycle callbacks
     */
    public static void destroy() {
        try {
            unregisterAutoUpload(ContextProvider.getApplication());
        } catch (Exception e) {
            Log.v(TAG, null != e.getMessage() ? e.getMessage() : "");
        }
    }

    private static void registerAutoUpload(Application application, boolean lazyMode) {
        if (lazyMode) {
            // Does nothing when lazyMode is false, the application is null or a detector already
            // exists.
            if (null != application && null == exceptionUploaderLifecycleDetector) {
                exceptionUploaderLifecycleDetector = new ExceptionUploaderLifecycleDetector();
                application.registerActivityLifecycleCallbacks(exceptionUploaderLifecycleDetector);
            }
        }
    }

    private static void unregisterAutoUpload(Application application) {
        if (null != application && null != exceptionUploaderLifecycleDetector) {
            application.unregisterActivityLifecycleCallbacks(exceptionUploaderLifecycleDetector);
            // Cleared so that a later init in lazy mode registers a fresh detector.
            exceptionUploaderLifecycleDetector = null;
        }
    }


    /**
     * report BusinessException.
     *
     * @param exception
     */
    public static boolean reportException(BusinessException exception) {

        if (sEnabled) {
            if (exception == null) {
                Log.w(TAG, "参数 exception 不能为空");
                return false;
            }
            // canStore applies the context, host and rate-limit checks. The insert runs on a
            // background executor, so true means the insert was queued, not that it was written.
            if (ExceptionReporterUtils.canStore(exception)) {
                ExceptionReporterUtils.storeException(ContextProvider.getContext(), exception);
                return true;
            } else {
                return false;
            }
        } else {
            Log.w(TAG, "异常上报设置为不可用");
            return false;
        }

    }



    public static void reportException(String logger, int code, String tip, Throwable error, ExcLevel lev,String traceId) {
        reportException(logger, String.valueOf(code), tip, error, lev, traceId);
    }
    /**
     * 静态处理用户异常
     */
    public static void reportException(String logger, String code, String tip, Throwable error, ExcLevel lev,String traceId){
        // Passes a new empty map as extras; extras2Byte later adds OS and app version keys to it.
        reportException(logger,code, tip,  error,  lev,traceId,new HashMap<String,Object>());
    }
    public static void reportException(String logger, String code, String tip, Throwable error, ExcLevel lev,String traceId,Map<String,Object> map){

        // Reports lacking a logger, a tip or a throwable are dropped without any log. A null code
        // passes through String.valueOf and becomes the string "null".
        if(!TextUtils.isEmpty(logger) && !TextUtils.isEmpty(tip) && null!=error){
            BusinessException ex = new BusinessException(logger, String.valueOf(code), tip);
            ex.setLevel(lev);
            ex.setErrorStack(error);
            ex.setExtras(map);
            // An empty or null traceId leaves the trace id of the new BusinessException untouched.
            if (!TextUtils.isEmpty(traceId)) {
                ex.setTraceId(traceId);
            }
            reportException(ex);
        }

    }

    /**
     * set exception handler enabled or not
     *
     * @param enabled enabled or not
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static boolean isAllowtoSet(String name){
        // Only objects whose class name starts with this fixed prefix may change the host or the
        // no-wifi flag through the Object-taking setters. Any other class, or a null name, is
        // refused with a debug log.
        if(null!=name && name.startsWith("com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfInitializeImp")){
            return true;
        }else {
            Logger.d(TAG,name+" 不允许设置host 和 非wifi 的上传权限！");
            return false;
        }

    }

    /**
     * 设置是否允许在非wifi环境下进行上传，默认为可上传
     * @param o
     * @param enable
     * @return
     */
    public static synchronized boolean setEnableNoWifi(Object o,boolean enable){

        // The caller passes itself as o, and isAllowtoSet checks the name of its runtime class.
        if (o!=null && isAllowtoSet(o.getClass().getName())){
            ExceptionReporterUtils.setEnableNoWifi(enable);
            return true;
        }else {
            return false;
        }
    }

    /**
     * 设置异常上报代理上传的地址
     * @param o
     * @param host
     * @return
     */
    public static synchronized boolean setHost(Object o,String host){
        if (o!=null && isAllowtoSet(o.getClass().getName())) {
            ExceptionReporterUtils.setUploadHost(host);
            return true;
        }else {
            return false;
        }
    }

    /**
     * no longer sets the host, always returns false
     * @param host exception report server url
     */
    @Deprecated
    public static boolean setHost(String host) {
        return false;
    }

}
