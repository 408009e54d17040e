/*
 * RxJava retry predicate that resubscribes while the attempt count is below the limit, logging
 * each failure's message.
 */
package com.torsavio.smartbaseutils.net;

import android.util.Log;

import rx.functions.Func2;

/**
 * 重试次数
 */
public class Retry implements Func2<Integer, Throwable, Boolean> {
    private int retryTime=3;
    public Retry(int retryTime) {
        this.retryTime=retryTime;
    }

    @Override
    public Boolean call(Integer integer, Throwable throwable) {
        if(null!=throwable&&null!=throwable.getMessage()){
            Log.v("Retry",throwable.getMessage());
        }
        // With a limit of 3, the first two failures retry and the third is passed on.
        if(integer<retryTime){
            return true;
        }
        return false;
    }
}
