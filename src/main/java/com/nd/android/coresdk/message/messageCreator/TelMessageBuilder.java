/*
 * Text-style builder producing a TelMessageBody; content() comes from BaseTextMessageBuilder.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.TelMessageBody;

class TelMessageBuilder extends BaseTextMessageBuilder<TelMessageBody>{

}
