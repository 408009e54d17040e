/*
 * Text-style builder whose body type is TextMessageBody, relying entirely on
 * BaseTextMessageBuilder.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.TextMessageBody;

class TextMessageBuilder extends BaseTextMessageBuilder<TextMessageBody> {
}
