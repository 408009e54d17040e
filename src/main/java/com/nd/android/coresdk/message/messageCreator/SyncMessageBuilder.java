/*
 * Text-style builder producing a SyncMessageBody; everything else is inherited from
 * BaseTextMessageBuilder.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.SyncMessageBody;

class SyncMessageBuilder extends BaseTextMessageBuilder<SyncMessageBody> {

}
