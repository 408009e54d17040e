/*
 * Static access point for the SDK's services. The connect and message services are single static
 * instances created when the class loads. The conversation, extension and business services are
 * fetched through Instance.get on every call, so callers should not hold assumptions about those
 * beyond what Instance.get returns.
 */
package com.nd.android.coresdk;

import com.nd.android.coresdk.business.CoreBusinessManager;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.service.BusinessService;
import com.nd.android.coresdk.service.ConnectService;
import com.nd.android.coresdk.service.ConnectServiceImpl;
import com.nd.android.coresdk.service.ConversationService;
import com.nd.android.coresdk.service.ExtensionService;
import com.nd.android.coresdk.service.ExtensionServiceImpl;
import com.nd.android.coresdk.service.MessageService;
import com.nd.android.coresdk.service.MessageServiceImpl;

public class CoreSdkImpl {
	/**
	 * Created once at class initialization and shared by every caller of getConnectService.
	 */
	private static ConnectServiceImpl connectService = new ConnectServiceImpl();
	private static MessageServiceImpl messageService = new MessageServiceImpl();

	public static MessageService getMessageService() {
		return messageService;
	}

	/**
	 * Returns the ConversationManager itself, which therefore serves as the ConversationService
	 * implementation.
	 */
	public static ConversationService getConversationService() {
		return Instance.get(ConversationManager.class);
	}

	public static ConnectService getConnectService() {
		return connectService;
	}

	public static ExtensionService getExtensionService() {
		return Instance.get(ExtensionServiceImpl.class);
	}

	public static BusinessService getBusinessService() {
		return Instance.get(CoreBusinessManager.class);
	}
}
