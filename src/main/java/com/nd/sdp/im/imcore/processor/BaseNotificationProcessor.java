/*
 * Base for notification processors: the constructor rejects a null Context and keeps it for
 * subclasses, and getCode returns the code fixed at construction, which NotifyProcessorFactory
 * uses as the lookup key.
 */
package com.nd.sdp.im.imcore.processor;

import android.content.Context;

public abstract class BaseNotificationProcessor implements INotificationProcessor{

    protected Context mContext;
    private int processorCode;

    public BaseNotificationProcessor(Context context, int code){

        if(context == null){
            throw new IllegalArgumentException("Param context can not be null.");
        }

        mContext = context;
        processorCode = code;
    }

    /**
     * 获取通知类型
     * @return 构造时传入的通知类型
     */
    @Override
    public int getCode(){
        return processorCode;
    }
}
