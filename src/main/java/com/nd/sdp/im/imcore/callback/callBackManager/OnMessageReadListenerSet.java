/*
 * Dispatches read-receipt cursor lists to every loaded listener, with separate methods for reads
 * by the current user and reads by the partner.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnMessageReadListener;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;

import java.util.List;

public class OnMessageReadListenerSet extends BaseCallBackSet<OnMessageReadListener> {

    /**
     * The same list instance goes to each listener in turn, so changes one listener makes to it
     * are seen by the next.
     */
    public void onMessageReadBySelf(List<ConvReadCursor> convReadCursorList) {

        for(OnMessageReadListener callback : this){
            callback.onMessageReadBySelf(convReadCursorList);
        }

    }

    public void onMessageReadByPartner(List<ConvReadCursor> convReadCursorList) {

        for(OnMessageReadListener callback : this){
            callback.onMessageReadByPartner(convReadCursorList);
        }

    }

}
