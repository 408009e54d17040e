package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * WorkerThread runs a job action on its own thread. Named workers are kept in a shared map.
 * Before each round the worker may wait for network and sdcard availability,
 * then it runs the pending jobs and sleeps until a new job arrives or the time interval expires.
 */
public class WorkerThread extends Thread {
    private static volatile WorkerThread mControllerInstance = null;
    private boolean mShutDown = false;
    private volatile boolean mNotified = false;
    final Lock mSyncLock = new ReentrantLock();
    final Lock mJobLock = new ReentrantLock();
    final Condition mWaitJob = mSyncLock.newCondition();
    final Vector<Map<String, Object>> mPenddingJob = new Vector<Map<String, Object>>();
    Vector<Map<String, Object>> mWaitingJob = new Vector<Map<String, Object>>();
    Map<String , Object> mDefaultParam;
    int mTimeInterval; //second
    int mTimeIntervalBackground;
    boolean mNeedNetWork;
    boolean mNeedSdCard;
    Map<String, Object> mContextParam;
    boolean mPause = false;
    private boolean mQuitOnFinished = false;
    private int mRetry = 0;
    private int mCount = 0 ;


    public void setContextParam(Map<String, Object> contextParam) {
        mContextParam = contextParam;
    }

    /**
     * This shared instance only holds the name registry; jobs run on the workers it creates.
     */
    private static WorkerThread getInstance() {
        if (mControllerInstance == null) {
            synchronized (WorkerThread.class) {
                if (mControllerInstance == null) {
                    mControllerInstance = new WorkerThread();
                }
            }
        }
        return mControllerInstance;
    }

    /**
     * you could get an WorkerThread instance by this function
     * @param workerName the thread name
     * @return thread instance
     */
    public static WorkerThread workerWithName(String workerName) {
        if(StringUtils.isEmpty(workerName)){
            // An empty name gives a random unused name from "work_0" to "work_9999", so each
            // call gets a new worker.
            return getInstance().getNewThread();
        }
        return getInstance().getThread(workerName);
    }

    /**
     * trigger all the worker to run the action
     */
    public static void networkChanged(){
        Logger.i(WorkerThread.class,"network state changed.");
        WorkerThread.getInstance().notifyAllWorker();
    }

    /**
     * trigger all the worker to run the action
     */
    public static void appToForeground(){
        WorkerThread.getInstance().notifyAllWorker();
    }

    private String name;

    private WorkerThread getNewThread() {
        synchronized (mThreadMap) {
            String threadName;
            do {
                threadName = "work_" + (int)(Math.random() * 10000.0);
            } while (mThreadMap.containsKey(threadName));
            return getThread(threadName);
        }
    }

    private WorkerThread getThread(String name) {
        if (mThreadMap == null) {
            mThreadMap = new HashMap<String, WorkerThread>();
        }
        synchronized (mThreadMap) {
            // Each name maps to at most one worker until removeThread, so repeated calls with a
            // name return the same instance.
            WorkerThread workerThread = mThreadMap.get(name);
            if (workerThread == null) {
                workerThread = new WorkerThread();
                workerThread.name = name;
                mThreadMap.put(name, workerThread);
            }
            return workerThread;
        }
    }

    private void removeThread(String name) {
        if (mThreadMap == null) {
            mThreadMap = new HashMap<String, WorkerThread>();
        }
        synchronized (mThreadMap) {
            mThreadMap.remove(name);
        }
    }

    private void notifyAllWorker() {
        if (mThreadMap == null) {
            mThreadMap = new HashMap<String, WorkerThread>();
        }
        // Every registered worker is signalled, including ones whose thread has not been started.
        synchronized (mThreadMap) {
            try{
                Set<String> keySet = mThreadMap.keySet();
                if (!keySet.isEmpty()) {
                    for (String key : keySet) {
                        Object obj = mThreadMap.get(key);
                        if (obj != null && obj instanceof WorkerThread) {
                            WorkerThread thread = (WorkerThread) obj;
                            Logger.d(getClass(), "notify thread:" + thread.name);
                            thread.notifyNewJob();
                        } else {
                            Logger.e(getClass(), "notifyAllWorker , the object from mThreadMap isn't WorkThread " + obj);
                        }
                    }
                } else {
                    Logger.e(getClass(), "notifyAllWorker , the mThreadMap.keySet() is empty");
                }
            } catch (ClassCastException e){
                Logger.e(getClass(), " notifyAllWorker() 中 mThreadMap.keySet() 在遍历时发生类型转换异常 "+e.getMessage());
            }
        }
    }

    private HashMap<String, WorkerThread> mThreadMap = new HashMap<String, WorkerThread>();

    private IActionInterface mAction;
    private IActionInterface mCompletionAction; //completion action

    /**
     * set the job entry
     * @param action the work action setted by user
     */
    public void setJobEntry(IActionInterface action) {
        mAction = action;
    }

    /**
     * set the default parameters
     * @param param parameter map
     */
    public void setDefaultParam(Map<String, Object> param) {
        mDefaultParam = param;
    }

    /**
     * if you defined timeInterval, when the worker is idle,
     * it will be notified after timeInterval expire. the mAction will be executed
     * @param timeInterval the interval
     */
    public void setTimeInterval(int timeInterval) {
        mTimeInterval = timeInterval;
        // The background interval defaults to 60 times the foreground interval only while it is
        // still zero, e.g. 30 s gives 1800 s. Call setTimeIntervalBackground after this method to
        // override it.
        if (mTimeIntervalBackground == 0) {
            mTimeIntervalBackground = mTimeInterval*60;
        }
    }
    /**
     * when the application run behind, the idle work should be triggered lazily.
     * @param timeInterval the interval
     * */
    public void setTimeIntervalBackground(int timeInterval) {
        mTimeIntervalBackground = timeInterval;
    }
    /**
     * setNeedNetwork if your work depends on network,
     * set this parameter will make the worker check network availability before do your jobs.
     * @param need if you need a network status.
     */
    public void setNeedNetwork(boolean need) {
        mNeedNetWork = need;
    }
    /**
     * setSdCard if your work depends on sd card,
     * set this parameter will make the worker check SdCard availability before do your jobs.
     * @param need if you need a SdCard status.
     */
    public void setSdCard(boolean need) {
        mNeedSdCard = need;
    }

    /**
     * shutdown this thread
     */
    public void shutdown() {
        if (mCompletionAction != null) {
            mCompletionAction.doAction(null);
        }
        mShutDown = true;
        // Wakes the waiting loop so it sees mShutDown and leaves run.
        notifyNewJob();
        // Removing the name means a later workerWithName with this name creates a new worker.
        WorkerThread.getInstance().removeThread(name);
    }

    public boolean isShutDown() {
        return mShutDown;
    }

    /**
     * it can pause the job
     */
    public void pauseJob() {
        mPause = true;
        notifyNewJob();
    }

    /**
     * resume the job, you should call it before notifyNewJob.
     */
    public void resumeJob() {
        mPause = false;
        notifyNewJob();
    }


    @Override
    public void run() {
        while (!mShutDown) {
            boolean needWait = false;
            // mSyncLock is held for the whole round, including every doAction call. A notifyNewJob
            // during that time fails its 50 microsecond tryLock but sets mNotified, so the worker
            // skips the next wait. A job it queued is picked up in the inner loop or the next round.
            mSyncLock.lock();
            mNotified = false;
            if(mNeedNetWork) {
                if(!SdkEnvironment.isNetworkAvailable()) {
                    Logger.i(getClass(),"network not available, wait ");
                    needWait=true;
                }
            }
            if(mNeedSdCard) {
                if(!SdkEnvironment.isSdcardExist()) {
                    Logger.i(getClass(),"sdcard not available, wait ");
                    needWait=true;
                }
            }

            // While paused, the round skips the jobs but still counts toward mRetry and waits.
            if(mPause)
                needWait=true;
            if(!needWait) {

                Map<String, Object> param = getPendingJob();
                if(param == null)
                    param = mDefaultParam;
                boolean complete = false;
                // If there is no pending job and mDefaultParam is null, the action is not run in
                // this round.
                while (param != null) {
                    Object paramR = mAction.doAction(param);
                    // Only the result of the last doAction decides completion; a null return
                    // counts as not finished.
                    if (paramR == null) {
                        complete = false;
                    } else {
                        complete = true;
                    }
                    // After pausing, the remaining jobs stay in mPenddingJob for the round after
                    // resumeJob.
                    if(mPause)
                        break;
                    param = getPendingJob();
                }

                if (mQuitOnFinished && complete) {
                    Logger.d(getClass(),"quitOnFinished");
                    shutdown();
                    return;
                }
            }
            // mCount goes up once per round, even when the round only waited. With mRetry = 3,
            // rounds one to three raise mCount to 3, and the fourth round shuts the worker down
            // after running the action.
            if(mRetry > 0){
                if(mCount >= mRetry) {
                    Logger.d(getClass(), "reach retry times : " + mRetry);
                    shutdown();
                    return;
                }
                mCount++;
            }

            // If both intervals are still zero, the worker waits for a signal with no timeout.
            if(mTimeIntervalBackground == 0){
                mTimeIntervalBackground = mTimeInterval*60;
            }

            int waitTimeS = 0;
            if(!SdkEnvironment.isAppOnForeground()){
                waitTimeS = mTimeIntervalBackground;
            } else {
                waitTimeS = mTimeInterval;
            }

            // The await releases mSyncLock while waiting and takes it back before returning, so
            // notifiers can get the lock only during this wait. A zero wait time means the worker
            // sleeps until it is signalled.
            try {
                if (mNotified || mShutDown) {
                    Logger.i(getClass(), "notified during the round");
                } else if(waitTimeS == 0) {
                    mWaitJob.await();
                } else {
                    mWaitJob.await(waitTimeS, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Logger.i(getClass(),"InterruptedException");
            }
            mSyncLock.unlock();
        }
    }

    public void notifyNewJob() {
        try {
            mNotified = true;
            if (mSyncLock.tryLock(50, TimeUnit.MICROSECONDS)) {
                try {
                    Logger.i(getClass(),"notify");
                    mWaitJob.signal();
                } catch (Exception e) {
                    Logger.i(getClass(),"InterruptedException");
                } finally {
                    Logger.i(getClass(), "notifyMsg unlock");
                    mSyncLock.unlock();
                }
            }

        } catch (InterruptedException e) {
            Logger.w(getClass(),e.getMessage()+"");
        }
    }

    public Map<String , Object> getPendingJob() {
        // Jobs from mWaitingJob are moved over in bulk only once mPenddingJob is empty, so earlier
        // jobs run first. If mJobLock is not acquired, the waiting jobs stay for a later call.
        if (mPenddingJob.size() == 0) {
            try {
                if (mJobLock.tryLock(50, TimeUnit.MICROSECONDS)) {
                    try {
                        mPenddingJob.addAll(mWaitingJob);
                        mWaitingJob.clear();
                    } catch (Exception e) {
                        Logger.w(getClass(),e.getMessage()+"");
                    } finally {
                        mJobLock.unlock();
                    }
                }
            } catch (Exception e) {
                Logger.w(getClass(),e.getMessage()+"");
            }


        }
        Map<String , Object> param = null;
        if (mPenddingJob.size() != 0) {
            param = mPenddingJob.firstElement();
            if (param != null) {
                try {
                    mPenddingJob.remove(0);
                } catch (Exception e) {
                    Logger.w(getClass(),e.getMessage()+"");
                }
            }
        }
        return param;
    }

    public void notifyNewJob(Object param) {
        // The value is wrapped under the key "param" so that doAction always receives a map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", param);
        notifyNewJob(map);
    }

    /**
     * invoke this class to notify job come in
     * @param param when the idle thread run, it will execute it, if you have no parameter, just use notifyNewJob()
     */
    public void notifyNewJob(Map<String, Object> param) {
        try {
            // The worker holds mJobLock only briefly, so this waits for it and the job is always
            // added to mWaitingJob.
            mJobLock.lock();
            try {
                mWaitingJob.add(param);
            } catch (Exception e) {
                Logger.w(getClass(),e.getMessage()+"");
            } finally {
                mJobLock.unlock();
            }

            mNotified = true;
            if (mSyncLock.tryLock(50, TimeUnit.MICROSECONDS)) {
                try {
                    Logger.i(getClass(),"notify");
                    mWaitJob.signal();
                } catch (Exception e) {
                    Logger.i(getClass(),"InterruptedException");
                } finally {
                    Logger.i(getClass(), "notifyMsg unlock");
                    mSyncLock.unlock();
                }
            }

        } catch (InterruptedException e) {
            Logger.w(getClass(),e.getMessage()+"");
        }
    }

    /**
     * before use the worker please start it by yourself
     */
    public void startThread() {
        // A thread can be started only once. After run has ended, isAlive is false, and start
        // throws IllegalThreadStateException, which is logged here.
        if (!isAlive()) {
            Logger.i(getClass(),  "worker thread start");
            try {
                start();
            } catch (Exception e) {
                Logger.w(getClass(),e.getMessage()+"");
            }
        } else {
            Logger.i(getClass(), "worker thread already start");
        }
    }

    public boolean isQuitOnFinished() {
        return mQuitOnFinished;
    }

    /**
     * set this boolean value , if your work finish, the thread will quit
     * @param quit "quit on completion"
     */
    public void setQuitOnFinished(boolean quit) {
        mQuitOnFinished = quit;
    }

    public IActionInterface getCompleteAction() {
        return mCompletionAction;
    }

    /**
     * if you set the completion action, when the work finished, the function will be called.
     * @param action the completion action
     */
    public void setCompleteAction(IActionInterface action) {
        mCompletionAction = action;
    }

    /**
     * the worker checks on every round whether it has reached the retry times.
     * @param retry the retry times
     */
    public void setRetry(int retry){
        mRetry = retry;
    }

    public int getRetry(){
        return mRetry;
    }
}
