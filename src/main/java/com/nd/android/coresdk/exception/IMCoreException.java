/*
 * Checked exception for the IM core, offering the empty, message-only and cause-only constructors
 * of Exception.
 */
package com.nd.android.coresdk.exception;

/**
 * 即时通讯统一异常处理类
 *
 */
public class IMCoreException extends Exception{

    public IMCoreException(){
        super();
    }

    public IMCoreException(String message){
        super(message);
    }

    public IMCoreException(Throwable cause){
        super(cause);
    }
}
