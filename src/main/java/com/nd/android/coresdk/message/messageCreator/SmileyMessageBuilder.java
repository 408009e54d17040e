/*
 * Builds a smiley message whose body is created entirely in the constructor from the preview and
 * origin URLs, content type, owning ids, preview size and big-smiley flag.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.SmileyMessageBody;

class SmileyMessageBuilder extends BaseMessageBuilder {

    SmileyMessageBuilder(String previewUrl, String originUrl, String contentType, String smileyAppId,
                                  String smileyBizId, int x, int y, boolean whetherBig) throws IMCoreException {
        mBody = SmileyMessageBody.newInstance(previewUrl, originUrl, contentType, smileyAppId, smileyBizId, x, y, whetherBig);
    }

}
