/*
 * One node of a singly linked send queue, holding a message and its successor. Append, retiming
 * and removal walk the chain recursively, starting from the node they are called on.
 */
package com.nd.android.coresdk.message.messageOrderControl;

import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * 消息order控制
 */

public class OrderedMessage {
	private IMMessage message;
	private OrderedMessage next;

	OrderedMessage(IMMessage message) {
		this.message = message;
	}

	synchronized void append(OrderedMessage orderedMessage) {
		// Each node on the way to the tail rejects a message equal to its own, so duplicates are
		// logged and dropped.
		if(orderedMessage.getMessage().equals(this.message)){
			ChatLog.w("sendDebug", "repeat:" + orderedMessage.getMessage().getLocalMsgID());
			return;
		}
		if (next == null) {
			next = orderedMessage;
		} else {
			next.append(orderedMessage);
		}
	}

	public IMMessage getMessage() {
		return message;
	}

	public OrderedMessage getNext() {
		return next;
	}

	void updateTimeFrom(long lastMsgTime) {
		lastMsgTime+=1;
		message.setTime(lastMsgTime);
		if (next != null) {
			next.updateTimeFrom(lastMsgTime);
		}
	}

	void removeMessage(IMMessage imMessage) {
		if (next == null) {
			return;
		}

		if (next.getMessage().equals(imMessage)) {
			next = next.getNext();
		} else {
			next.removeMessage(imMessage);
		}
	}

}
