/*
 * Keeps the send order within a conversation for messages whose config asks for it, using a singly
 * linked OrderedMessage chain rooted at head. Only the head is dispatched. Later messages wait
 * with status 1 until sendNext or deleteMessage moves head forward and dispatches the new head.
 * Messages without the in-order flag bypass the chain and are dispatched at once. Every read and
 * write of head happens under queueLock, and dispatch runs inside that lock when the queue methods
 * call it.
 */
package com.nd.android.coresdk.message.messageOrderControl;

import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.body.interfaces.IUploadBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interceptor.InterceptStatus;
import com.nd.android.coresdk.message.interceptor.MessageInterceptor;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.android.coresdk.message.messageSender.impl.DefaultMessageSender;
import com.nd.android.coresdk.message.messageSender.impl.TransmitMessageSender;

/**
 * 会话内消息顺序控制
 */
public class MessageSendOrderController {

	private final IMConversationImpl conversation;
	private OrderedMessage head;
	private final Object queueLock = new Object();

	public MessageSendOrderController(IMConversationImpl conversation) {
		this.conversation = conversation;
	}

	public void sendMessage(IMMessage message) {
		if (message == null) {
			return;
		}
		if (message.getConfig().isSendInOrder()) {
			enqueue(message);
		} else {
			dispatch(message);
		}
	}

	public void sendNext(IMMessage message) {
		if (message == null) {
			return;
		}
		if (message.getConfig().isSendInOrder()) {
			synchronized (queueLock) {
				if (null != head) {
					// The argument is not compared with head; each call moves the chain forward by
					// one node.
					head = head.getNext();
					if (head != null) {
						int status = message.getStatus();
						// With status 3, the remaining messages are retimed to follow the finished
						// one: a time of 1000 gives the new head 1001 and its successor 1002.
						if(status == 3){
							long msgTime = message.getTime();
							head.updateTimeFrom(msgTime);
						}
						dispatch(head.getMessage());
					}
				}
			}
		}
	}

	public void deleteMessage(IMMessage imMessage) {
		if (imMessage == null) {
			return;
		}
		if (imMessage.getConfig().isSendInOrder()) {
			synchronized (queueLock) {
				if (head == null) {
					return;
				}
				if (imMessage.equals(head.getMessage())) {
					head = head.getNext();
					if (head != null) {
						dispatch(head.getMessage());
					}
				} else {
					// Only nodes after head are searched, since head itself was checked just
					// above.
					head.removeMessage(imMessage);
				}
			}
		}
	}

	public void clear() {
		synchronized (queueLock) {
			// Drops every queued message without dispatching or notifying any of them.
			head = null;
		}
	}

	private void enqueue(IMMessage message) {
		synchronized (queueLock) {
			OrderedMessage orderedMessage = new OrderedMessage(message);
			if (head == null) {
				head = orderedMessage;
				dispatch(orderedMessage.getMessage());
			} else {
				IMSDKMessageUtils.setStatusAndNotify(1, message, conversation);
				head.append(orderedMessage);
			}
		}
	}

	private void dispatch(IMMessage message) {
		IMessageBody body = message.getBody();
		IMessageSender sender = null;
		// A sender supplied by the body is used first; otherwise upload bodies go through
		// TransmitMessageSender and all other bodies through DefaultMessageSender.
		if (body instanceof BaseBody) {
			sender = ((BaseBody) body).getSender();
		}
		if (sender == null) {
			if (body instanceof IUploadBody) {
				sender = new TransmitMessageSender();
			}else{
				sender = new DefaultMessageSender();
			}
		}

		IMSDKMessageUtils.setStatusAndNotify(1, message, conversation);

		// Status is set before interception, so an intercepted message keeps status 1 and is not
		// sent by this call.
		if(MessageInterceptor.intercept(conversation, message) == InterceptStatus.CONTINUE){
			sender.sendMessage(message, conversation);
		}
	}

}
