/*
 * Text-style builder whose body type is RichMessageBody; all of its behaviour is inherited.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.RichMessageBody;

class RichMessageBuilder extends BaseTextMessageBuilder<RichMessageBody>{

}
