/*
 * Maps control-type strings to ControlBody subclasses and builds a fresh body for a type on
 * demand. The constructor registers the built-in commands first. It then registers extra types
 * from IControlBodyCreator implementations found through the service loader, so commands can be
 * added without changing this class.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

public class ControlBodyFactory extends AbstractFactory<String, Class<? extends ControlBody>> 
									implements SingleInstantiatable{
	
	private ControlBodyFactory() {
		register(ControlBody.TYPING, ControlBody_Typing.class);
		register(ControlBody.SHAKING, ControlBody_Shaking.class);
		register(ControlBody.BURN, ControlBody_Burn.class);
		register(ControlBody.RECALL_MESSAGE, ControlBody_Recall.class);
		register(ControlBody.UPLOAD_TO_SERVER, ControlBody_UploadToServer.class);
		register(ControlBody.UPLOAD_TO_SERVER_RESPOND, ControlBody_UploadToServerResponse.class);
		register(ControlBody.FORCE_OFF_LINE, ControlBody_ForceOffline.class);
		register(ControlBody.UPDATE_MSG_FLAG, ControlBody_UpdateFlag.class);
		register(ControlBody.UPDATE_CONVMSG_ATTRS, ControlBody_UpdateAttrs.class);
        for (IControlBodyCreator creator : ServiceLoaderUtils.getFromServiceLoader(IControlBodyCreator.class)) {
            register(creator.getControlType(), creator.getControlBodyClass());
        }
	}

	
	/**
	 * Returns null for an unregistered type or when reflection fails; otherwise a new instance
	 * made through the public no-argument constructor, which every registered class therefore
	 * needs. Each call yields a separate object.
	 */
	public ControlBody getBody(String controlType) {
		ControlBody controlBody = null;
		Class<? extends ControlBody> cls = this.get(controlType);
		if (cls != null) {
			try {
				controlBody = (ControlBody) cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return controlBody;
	}
}
