/*
 * Runs a repeating check on one background thread that scans the pool of packets awaiting
 * acknowledgement and reports each one past its timeout. The first call to checkPacketOverTime
 * schedules the task, and later calls wake it if it parked because the pool was empty. The task
 * and its callers coordinate through lock and the waiting flag. shutdown wakes the task and
 * cancels it with interruption, so a parked run returns without scanning.
 */
package com.nd.sdp.im.transportlayer.timer;

import com.nd.sdp.transport.thread.NamedThreadFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CheckPacketOvertTimeExecutor {

    public static final String TAG = "CheckPacketOvertTimeExecutor";
    private final class CheckPacketOverTimeTask implements Runnable {
        @Override
        public void run() {
            IAckingPacketPool ackingPacketPool = TransportLayerInnerFactory.getInstance().getAckingPacketPool();
            // 等待
            if (ackingPacketPool.isEmpty()) {
                try {
                    // Setting waiting and re-testing the pool while holding lock means a notify
                    // from checkPacketOverTime, which needs the same lock, cannot fall between the
                    // test and wait.
                    synchronized (lock) {
                        waiting = true;
                        if (ackingPacketPool.isEmpty()) {
                            lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
                // Cancelling with interruption, as shutdown does, lands here, so the run ends
                // without scanning the pool.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
            }
            TransportLogUtils.UploadLogW("CheckPacketOvertTimeExecutor", "Checking AckingPool, size :"+ackingPacketPool.size());
            IPacketTransportObserver observer = TransportLayerInnerFactory.getInstance().getPacketTransportObserver();
            // 超时
            Iterator<SDPBaseSendPacket> it = ackingPacketPool.iterator();
            while (it.hasNext()) {
                SDPBaseSendPacket packet = it.next();

                if (packet != null && packet.isOverTime()) { 
                	TransportLogUtils.UploadLogW("CheckPacketOvertTimeExecutor", "Checking AckingPool, overTime packet :"+ packet);
                    // 重试次数加
                    packet.incrementRetryTimes();
                    
                    observer.onPacketSendOverTime(packet);
                }
            }
        }
    };
    
    /**
     * This is the gap between the end of one run and the start of the next, because the task uses
     * fixed-delay scheduling, so a run parked in wait postpones the next run.
     */
    private int checkIntervalSeconds = 1;// 间隔一秒检查一次
    private CheckPacketOverTimeTask checkTask;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> scheduledFuture;

    private final Object lock = new Object();
    /**
     * The task sets this just before it parks, and checkPacketOverTime and shutdown notify only
     * when it is true.
     */
    private boolean waiting = false;

    public CheckPacketOvertTimeExecutor(){
        executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("checkPackt", Thread.NORM_PRIORITY));
        
    }
    
    /**
     * @param checkIntervalSeconds 设置检测频率
     * */
    public CheckPacketOvertTimeExecutor(int checkIntervalSeconds){
        // Zero and negative intervals are rejected here, and scheduleWithFixedDelay would also
        // refuse a delay that is not positive.
        if(checkIntervalSeconds<=0)
            throw new IllegalArgumentException("Check interval can not less than 0");
        
        executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("checkPackt", Thread.NORM_PRIORITY));
        this.checkIntervalSeconds = checkIntervalSeconds;
    }

    private void scheduleCheck() {
        // Cancels any earlier schedule so only one periodic run exists, and the single task
        // instance is reused each time.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        // The default of 1 second becomes 1,000,000,000 ns, and the first run starts with no
        // initial delay.
        long checkIntervalNano = TimeUnit.SECONDS.toNanos(checkIntervalSeconds);
        waiting = false;
        if (checkTask == null) {
            checkTask = new CheckPacketOverTimeTask();
        }
        scheduledFuture = executor.scheduleWithFixedDelay(checkTask, 0, checkIntervalNano, TimeUnit.NANOSECONDS);
    }

    public synchronized void shutdown() {
        if (waiting) {
            synchronized (lock) {
            		TransportLogUtils.UploadLogI(TAG, "Shutdown Notify");
                lock.notify();
            }
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    public void checkPacketOverTime() {
        // A null future means the check never started or was shut down, so it is scheduled again.
        if (scheduledFuture == null) { // timer已经取消
            this.scheduleCheck();
        } else {
            synchronized (lock) {
                if (waiting) {
                    lock.notify();
                }
            }
        }
    }
}
