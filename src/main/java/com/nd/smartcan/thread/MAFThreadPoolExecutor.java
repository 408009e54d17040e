package com.nd.smartcan.thread;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MAF内部使用的线程池Manager
 * 
 * 为了达到管理、避免当前页面被关闭后，仍旧会有超过本页面数量多的线程一直存在的问题，MAF专门设置一个线程池管理器。
 */
public final class MAFThreadPoolExecutor
{
    /** 日志打印类。 */
    private static final String TAG = MAFThreadPoolExecutor.class.getSimpleName();

    /** 当前执行的cpu数量. */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /** 默认的核心线程池大小. */
    private static final int DEFAULT_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /** 默认全局核心线程池的最大大小. */
    private static final int DEFAULT_TOTAL_CORE_POOL_SIZE = 100;
    /** 默认的线程空闲存活时间（秒）. */
    private static final long DEFAULT_KEEP_ALIVE_TIME = 60L;

    // 保持着当前创建的线程池的总容量（包括所有线程池核心线程的总数）
    private int mTotalCorePoolSize;
    // 单例类实例
    private static volatile MAFThreadPoolExecutor mManager;
    // 写死的包名
    private static final String PACKAGE_NAME_MAF_CORE = "com.nd.smartcan.core";
    /**
     * These names are matched with contains in getMAFOnlyThreadPool, so any package name that
     * includes one of them anywhere passes. The UI name already includes the frame name.
     */
    private static final String PACKAGE_NAME_MAF_FRAME = "com.nd.smartcan.frame";
    private static final String PACKAGE_NAME_MAF_DATALAYER = "com.nd.smartcan.datalayer";
    private static final String PACKAGE_NAME_MAF_NETWORK = "com.nd.android.smartcan.network";
    private static final String PACKAGE_NAME_MAF_UTILS = "com.nd.smartcan.commons";
    private static final String PACKAGE_NAME_MAF_DATATRANSFER = "com.nd.smartcan.datatransfer";
    private static final String PACKAGE_NAME_MAF_DATACOLLECTION = "com.nd.android.smartcan.datacollection";
    private static final String PACKAGE_NAME_MAF_UI = "com.nd.smartcan.frame.view";
    private static final String PACKAGE_NAME_MAF_THREAD = "com.nd.smartcan.thread";
    private static final String PACKAGE_NAME_APF = "com.nd.smartcan.appfactory";

    // 内部默认固定数量线程池实例
    private ExecutorService mDefaultFixedThreadPool;

    // 内部默认动态数量线程池实例
    private ExecutorService mDefaultCachedThreadPool;

    /**
     * 单例模式试获取本类实例对象。
     * 
     * @return 返回本类实例对象。
     */
    public static MAFThreadPoolExecutor instance()
    {
        // mManager is volatile, so the unlocked first check can read the instance safely; only the
        // first callers take the lock.
        if (mManager == null)
        {
            synchronized (MAFThreadPoolExecutor.class)
            {
                if (mManager == null)
                {
                    mManager = new MAFThreadPoolExecutor();
                }
            }
        }
        return mManager;
    }

    /** 禁止外部实例化 */
    private MAFThreadPoolExecutor()
    {
    }

    /**
     * 创建固定数量的线程池，其工作队列无界，线程数目固定。
     * 
     * @param nThreads 线程池的线程数。
     * @return 一个线程池实例。
     */
    public ExecutorService getFixedThreadPool(int nThreads)
    {
        // Core equals max, so keep-alive is irrelevant. The unbounded queue means no thread beyond
        // nThreads is ever added. nThreads counts against the global core budget, so this can
        // return null.
        return getThreadPool(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 创建具有指定Factory的固定数量的线程池，其工作队列无界，线程数目固定。
     * 
     * @param nThreads 线程池的线程数。
     * @param factory 线程工厂
     * @return 一个线程池实例。
     */
    public ExecutorService getFixedThreadPool(int nThreads, ThreadFactory factory)
    {
        return getThreadPool(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                factory);
    }

    /**
     * 创建一个可缓存的线程池，若线程池中的某个线程超过60秒未被使用，则该线程会被终止并移出缓存。 随着服务端的任务增加，线程池也会自动添加新线程来执行任务。
     * 
     * @return 一个自动添加线程的线程池对象。
     */
    public ExecutorService getCachedThreadPool()
    {
        // With zero core threads this pool is not counted against the global budget.
        // SynchronousQueue hands each task straight to a thread and starts a new one when none is
        // idle.
        return getThreadPool(0, Integer.MAX_VALUE, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * 创建一个具有指定Factory的可缓存的线程池，若线程池中的某个线程超过60秒未被使用，则该线程会被终止并移出缓存。 随着服务端的任务增加，线程池也会自动添加新线程来执行任务。
     * 
     * @param factory 线程工厂
     * @return 一个自动添加线程的线程池对象。
     */
    public ExecutorService getCachedThreadPool(ThreadFactory factory)
    {
        return getThreadPool(0, Integer.MAX_VALUE, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), factory);
    }

    /**
     * 创建一个参数可变型的线程池。
     * 
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @return 线程池实例。
     */
    public ExecutorService getThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue)
    {
        return getThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                new MAFDefaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 创建一个参数可变型的线程池。
     * 
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @param threadFactory 指定线程工厂。
     * @return 线程池实例。
     */
    public ExecutorService getThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory)
    {
        return getThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 创建一个参数可变型的线程池。
     * 
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @param handler 指定拒绝任务时的处理policy。
     * @return 线程池实例。
     */
    public ExecutorService getThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler)
    {
        return getThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new MAFDefaultThreadFactory(), handler);
    }

    /**
     * 创建一个参数可变型的线程池。
     * 
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @param threadFactory 指定线程工厂。
     * @param handler 指定拒绝任务时的处理policy。
     * @return 线程池实例；若全局核心线程总数超出上限则返回null。
     */
    public synchronized ExecutorService getThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler)
    {
        // Arguments are checked before the budget below is touched, so a rejected call reserves
        // nothing.
        if (corePoolSize < 0 || maximumPoolSize <= 0 || maximumPoolSize < corePoolSize || keepAliveTime < 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (workQueue == null || threadFactory == null || handler == null)
        {
            throw new NullPointerException();
        }
        
        // Pools without core threads bypass the global budget entirely.
        if (corePoolSize == 0)
        {
            return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                    threadFactory, handler);
        }
        else
        {
            // The budget is 100 core threads in total. For example, with 96 reserved, a request
            // for 4 succeeds and brings the total to 100, and a following request for 1 returns
            // null. A pool gives its core threads back to the budget once it has terminated.
            if (mTotalCorePoolSize + corePoolSize <= DEFAULT_TOTAL_CORE_POOL_SIZE)
            {
                mTotalCorePoolSize += corePoolSize;
                return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                        threadFactory, handler)
                {
                    @Override
                    protected void terminated()
                    {
                        synchronized (MAFThreadPoolExecutor.this)
                        {
                            mTotalCorePoolSize -= corePoolSize;
                        }
                    }
                };
            }
            else
            {
                Log.w(TAG, "总核心线程数已达到上限，不再创建新的线程池对象");
                // Callers passing a positive corePoolSize must handle a null result.
                return null;
            }
        }
    }

    /**
     * 获取一个默认的固定数量线程池。该线程池核心线程数和最大线程数是默认值DEFAULT_CORE_POOL_SIZE。
     * 
     * @return 默认的固线程池实例。
     */
    public synchronized ExecutorService getDefaultFixedThreadPool()
    {
        // Both default pools are built directly, not through getThreadPool, so they never count
        // against the budget.
        if (mDefaultFixedThreadPool == null)
        {
            // DEFAULT_CORE_POOL_SIZE is the CPU count minus one, clamped to 2..4: 1 or 2 CPUs give
            // 2, 4 give 3, and 8 or more give 4. This pool uses the executor's own default factory
            // and abort handler, not MAFDefaultThreadFactory.
            mDefaultFixedThreadPool = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_CORE_POOL_SIZE, 0L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        
        return mDefaultFixedThreadPool;
    }

    /**
     * 获取一个默认的动态数量线程池。该线程池核心线程数是0，最大线程数是Integer.MAX_VALUE。
     * 
     * @return 默认的动态线程池实例。
     */
    public synchronized ExecutorService getDefaultCachedThreadPool()
    {
        if (mDefaultCachedThreadPool == null)
        {
            mDefaultCachedThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, DEFAULT_KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new MAFDefaultThreadFactory());
        }
        
        return mDefaultCachedThreadPool;
    }

    /**
     * 创建一个只有MAF内部类可以使用的线程池。
     * 
     * @param clazz 指定使用者的类型。
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @return 如果是MAF内部的线程，那么会返回一个新线程池实例，否则返回null。
     */
    public ExecutorService getMAFOnlyThreadPool(Class clazz, int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue)
    {
        return getMAFOnlyThreadPool(clazz, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                new MAFDefaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 创建一个只有MAF内部类可以使用的线程池。
     * 
     * @param clazz 指定使用者的类型。
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @param threadFactory 指定线程工厂。
     * @return 如果是MAF内部的线程，那么会返回一个新线程池实例，否则返回null。
     */
    public ExecutorService getMAFOnlyThreadPool(Class clazz, int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory)
    {
        return getMAFOnlyThreadPool(clazz, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 创建一个只有MAF内部类可以使用的线程池。
     * 
     * @param clazz 指定使用者的类型。
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @param handler 指定拒绝任务时的处理policy。
     * @return 如果是MAF内部的线程，那么会返回一个新线程池实例，否则返回null。
     */
    public ExecutorService getMAFOnlyThreadPool(Class clazz, int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler)
    {
        return getMAFOnlyThreadPool(clazz, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                new MAFDefaultThreadFactory(), handler);
    }

    /**
     * 创建一个只有MAF内部类可以使用的线程池。
     * 
     * @param clazz 指定使用者的类型。
     * @param corePoolSize 线程池中所保存的核心线程数。
     * @param maximumPoolSize 线程池中允许的最大线程数。
     * @param keepAliveTime 线程池中线程的最大空闲时间。
     * @param unit 时间单位。
     * @param workQueue 指定工作队列。
     * @param threadFactory 指定线程工厂。
     * @param handler 指定拒绝任务时的处理policy。
     * @return 如果是MAF内部的线程，那么会返回一个新线程池实例，否则返回null。
     */
    public ExecutorService getMAFOnlyThreadPool(Class clazz, int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler)
    {
        // The argument checks match getThreadPool, but this path neither checks nor updates the
        // global core budget.
        if (corePoolSize < 0 || maximumPoolSize <= 0 || maximumPoolSize < corePoolSize || keepAliveTime < 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (workQueue == null || threadFactory == null || handler == null || clazz == null)
        {
            throw new NullPointerException();
        }
        
        // 检查当前线程创建是否是MAF内部的线程，不是则不执行。
        Package pack = clazz.getPackage();
        String packName = pack.getName();
        
        // The result is null unless the package name of clazz contains one of the listed names;
        // the caller gets no exception.
        if (!packName.contains(PACKAGE_NAME_MAF_DATACOLLECTION)
                && !packName.contains(PACKAGE_NAME_MAF_DATATRANSFER)
                && !packName.contains(PACKAGE_NAME_MAF_CORE)
                && !packName.contains(PACKAGE_NAME_MAF_DATALAYER)
                && !packName.contains(PACKAGE_NAME_MAF_FRAME)
                && !packName.contains(PACKAGE_NAME_MAF_NETWORK) 
                && !packName.contains(PACKAGE_NAME_MAF_UI)
                && !packName.contains(PACKAGE_NAME_MAF_UTILS)
                && !packName.contains(PACKAGE_NAME_MAF_THREAD)
                && !packName.contains(PACKAGE_NAME_APF))
        {
            return null; // 不是MAF自身线程
        }
        
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                handler);
    }

    /**
     * 仿照Executors.DefaultThreadFactory，自己定义自己的默认线程Factory。
     */
    private static class MAFDefaultThreadFactory implements ThreadFactory
    {
        // 原子变量，线程池重命名使用。
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        // 线程组，使用默认线程组。
        private final ThreadGroup group;
        // 原子变量，线程名使用。
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        // 线程名前缀。
        private final String namePrefix;
        
        MAFDefaultThreadFactory()
        {
            SecurityManager s = System.getSecurityManager();
            // The group comes from the security manager when one is installed, otherwise from the
            // thread constructing the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is static and shared by every factory, so each factory gets a distinct
            // prefix; the second factory's third thread is "maf-pool-2-thread-3". The overloads
            // create a factory before validating, so numbers can skip.
            namePrefix = "maf-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }
        
        @Override
        public Thread newThread(Runnable r)
        {
            // 将runnable包装在一个thread中，重命名，设置为非守护线程，设置线程的优先级为正常级别。
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset. This makes every pool thread non-daemon at normal priority, whoever
            // triggered its creation.
            if (t.isDaemon())
            {
                t.setDaemon(false);
            }
            
            if (t.getPriority() != Thread.NORM_PRIORITY)
            {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            
            return t;
        }
    }
}
