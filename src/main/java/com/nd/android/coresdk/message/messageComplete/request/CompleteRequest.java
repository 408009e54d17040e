/*
 * Holds one inbox range request (start id and count), which execute hands to the core query
 * service. Its ordering puts larger start ids first.
 */
package com.nd.android.coresdk.message.messageComplete.request;

import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.sdp.im.imcore.IMCore;

/**
 * 代表了一个补齐请求
 *
 */
public class CompleteRequest implements Comparable<CompleteRequest> {
	private long mStartId;
	private int mCount;

	public CompleteRequest(long startId, int count) {
		mStartId = startId;
		mCount = count;
	}

	public long getStartId() {
		return mStartId;
	}

	public int getCount() {
		return mCount;
	}

	public void execute() {
		// A zero or negative start id or count is logged and dropped instead of queried.
		if (mStartId < 1 || mCount < 1) {
			ChatLog.d("", "invalid argument:" + this);
			return;
		}
		IMCore.instance.getQueryService().getInboxMessage(mStartId, mCount);
	}

	@Override
	public String toString() {

		return "CompleteRequest{" +
				"mStartId=" + mStartId +
				", mCount=" + mCount +
				'}';
	}

	@Override
	public int compareTo(CompleteRequest another) {
		// Never returns 0, even for equal start ids. For example, this=5 and another=9 gives 1, so
		// this sorts after and 9 comes first.
		return (another.getStartId() - this.getStartId() > 0) ? 1 : -1;
	}
}
