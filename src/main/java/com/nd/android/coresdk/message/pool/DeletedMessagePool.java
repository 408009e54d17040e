/*
 * Caches deleted messages keyed by string through AbstractFactory; the private constructor stops
 * outside code from creating instances with new.
 */
package com.nd.android.coresdk.message.pool;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * 已删除消息缓存<br>
 */
public class DeletedMessagePool extends AbstractFactory<String, IMMessage> implements Clearable {
    private DeletedMessagePool() {
        super();
    }
}
