/*
 * Keeps a process-wide registry of cache refresh tasks and runs them on background threads. The
 * single instance is created lazily. Its constructor subscribes to the cache-expire notification,
 * so that each notification's payload is routed to inform. registerTask stores a task and may
 * trigger it once right away. triggerAll runs every stored task, while inform runs only the tasks
 * whose namespace and name match the payload. The task map is created on the first registration,
 * so until then triggerAll and inform do nothing.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.thread.MafThreadManager;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CacheExpireChecker {
    /**
     * Keyed by "apiNs:apiName", so a later registration with the same key replaces the earlier
     * task; stays null until the first registerTask call.
     */
    private Map<String, CacheExpireCheckerTask> mTasks;

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private volatile static CacheExpireChecker mInstance;

    public static CacheExpireChecker getInstance(){
        if(null == mInstance){
            synchronized(CacheExpireChecker.class){
                if(null == mInstance){
                    mInstance = new CacheExpireChecker();
                }
            }
        }
        return mInstance;
    }

    private CacheExpireChecker() {
        ICallbackable baseCb = new ICallbackable() {

            @Override
            public Object handleCallBack(Message msg, Message successMsg) {
                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) successMsg.obj;
                CacheExpireChecker.this.inform(data);
                return null;
            }

        };
        ActionCallBack cb = new ActionCallBack(baseCb, null);
        // The subscription is made only here, so notifications are handled only after getInstance
        // has been called at least once.
        NotificationCenter.instance().register(CacheProxyInformChecker.kNdNotificationCacheExpire, cb);
    }

    /**
     * 注册一个定时检测任务
     * @param task 任务对象
     */
    public void registerTask(CacheExpireCheckerTask task){
        registerTask(task, true);
    }

    /**
     * 注册一个定时检测任务
     * @param task 任务对象
     * @param async 指定注册定时任务的线程
     */
    public void registerTask(final CacheExpireCheckerTask task, boolean async){
        if(mTasks == null){
            mTasks = new HashMap<>();
        }
        // For example, namespace "user" and name "list" give the key "user:list"; a task without a
        // CacheProxy gets ":" because its getters return empty strings.
        String key = task.getApiNs() + ":" + task.getApiName();
        mTasks.put(key, task);
        // Tasks not flagged to trigger at start are only stored; they wait for triggerAll or a
        // matching inform.
        if(!task.isTriggerAtStart()){
            return;
        }
        // With async true the first trigger runs on the shared thread pool and registerTask
        // returns at once; with false the caller blocks until every page request of the task has
        // finished.
        if (async){
            MafThreadManager.instance().submit(new Runnable() {

                @Override
                public void run() {
                    task.trigger(null);
                }
            });
        }else{
            task.trigger(null);
        }
    }

    /**
     * 触发所有定时任务
     * @param isForce 是否强制刷新
     */
    public void triggerAll(final Map<String, Object> param, final boolean isForce){
        if(mTasks != null && mTasks.size() != 0){
            for (Map.Entry<String, CacheExpireCheckerTask> entry : mTasks.entrySet()) {
                final CacheExpireCheckerTask task = entry.getValue();
                // Each task gets its own pool job, so tasks run concurrently and in no fixed
                // order, and all of them share the same param map.
                MafThreadManager.instance().submit(new Runnable() {
                    @Override
                    public void run() {
                        task.trigger(param, isForce);
                    }
                });
            }
        }
    }

    /**
     * 发出通知
     * @param data 参数，{"ApiNs":"xxx","ApiName":"xxx","Param":{...}}
     */
    public void inform(final Map<String, Object> data){
        // Missing keys fall back to empty strings, which match only tasks whose namespace and name
        // are also empty.
        final String apiNs = MapHelper.getStringValueByKey(data, "ApiNs", "");
        final String apiName = MapHelper.getStringValueByKey(data, "ApiName", "");
        final Api theApi = new Api(apiNs, apiName);
        final Map<String, Object> param = MapHelper.getMapByKey(data, "Param");
        if (mTasks == null) {
            return;
        }
        int taskSize = mTasks.size();
        for (int i=0;i<taskSize;i++) {
            // 遍历注册的检测任务，找到匹配的ApiNs和ApiName进行通知
            final CacheExpireCheckerTask task = new ArrayList<>(mTasks.values()).get(i);
            // The comparison ignores case, so "User" in the payload matches a task registered
            // under "user".
            if(task.getApiNs().equalsIgnoreCase(apiNs) && task.getApiName().equalsIgnoreCase(apiName)){
                MafThreadManager.instance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Matching tasks are run with a forced refresh, and the boolean returned
                        // by trigger is handed back through the block to dealInformWithApiNs.
                        CacheProxyInformChecker.getDaemonIntance().dealInformWithApiNs(theApi, new CacheProxy.VoidBlock() {
                            @Override
                            public boolean block() {
                                return task.trigger(param, true);
                            }
                        });
                    }
                });
            }
        }
    }
}
