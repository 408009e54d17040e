/*
 * Asks the core layer for the online status of a list of user IDs, rejecting a null or empty list
 * at construction. doAction is public here, so it can be called directly, without run()'s operator
 * check and exception reporting.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

public class QueryUserOnlineInfo extends BaseCoreAction {

    private List<String> userIds;

    public QueryUserOnlineInfo(Context context, List<String> userIds) {
        super(context);
        if (userIds == null || userIds.size() <= 0) {
            throw new IllegalArgumentException("Can not Query Online Info with Empty UID");
        }
        this.userIds = userIds;
    }

    @Override
    public void doAction() {
        try {
            mCoreLayerOperator.queryUserOnlineInfo(userIds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
