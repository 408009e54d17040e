/*
 * Text-style builder producing a SystemMessageBody, with no behaviour beyond
 * BaseTextMessageBuilder.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.systemMessageBody.SystemMessageBody;

class SystemMessageBuilder extends BaseTextMessageBuilder<SystemMessageBody>
{
}
