/*
 * Extension that always reports isLocal false; packExt still writes it out by checking for this
 * type.
 */
package com.nd.android.coresdk.message.ext;

public class MessageExtDelayed extends MessageExt {
    /**
     * 创建一个message ext,key必须非空。
     */
    public MessageExtDelayed(String key, String value) {
        super(key, value);
    }

    @Override
    public boolean isLocal() {
        return false;
    }
}
