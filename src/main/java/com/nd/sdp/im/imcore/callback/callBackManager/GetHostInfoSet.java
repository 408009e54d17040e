/*
 * Holds the loaded host-info callbacks but exposes only the first one.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.IGetHostInfoCallback;

/**
 * 只返回第一个实现
 */
public class GetHostInfoSet extends BaseCallBackSet<IGetHostInfoCallback> {

    public IGetHostInfoCallback get() {

        // Returns null when empty, which avoids the NoSuchElementException that next() would
        // throw; otherwise returns the first callback in insertion order.
        if(this.size() == 0) {
            return null;
        }
        return this.iterator().next();
    }

}
