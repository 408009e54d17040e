/*
 * Fills a new PspEventMessageBody with the event type and app id at construction and leaves the
 * building to the base class.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.PspEventMessageBody;

class PspEventMessageBuilder extends BaseMessageBuilder {

    PspEventMessageBuilder(String eventType, String appId) {
        PspEventMessageBody body = new PspEventMessageBody();
        body.setData(eventType, appId);
        mBody = body;
    }
}
