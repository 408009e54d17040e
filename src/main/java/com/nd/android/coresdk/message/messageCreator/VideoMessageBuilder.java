/*
 * Builds a video message from either a local file path or existing video and picture info. The
 * short flag and the compress request are held on the builder and applied to the message only in
 * build(). build() also adds a local_path extension when byPath recorded a path. One of byPath or
 * byInfo must run before build(), because build() casts the body to VideoMessageBody.
 */
package com.nd.android.coresdk.message.messageCreator;

import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.VideoMessageBody;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageVideoInfo;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.messageCreator.interfaces.IVideoMessageBuilder;

public class VideoMessageBuilder extends BaseMessageBuilder implements IVideoMessageBuilder {
    private boolean isShort = false;
    private boolean needCompress = false;

    private String localPath;

    @Override
    public VideoMessageBuilder byPath(String path, String videoName) throws IMCoreException {
        VideoMessageBody body = new VideoMessageBody();
        body.initFromPath(path, videoName);
        // Only the path route remembers a local path, and build() attaches it as the local_path
        // extension.
        localPath = body.getCombinedPath();

        mBody = body;

        return this;
    }

    @Override
    public VideoMessageBuilder byInfo(IMessageVideoInfo videoInfo, IMessagePictureInfo pictureInfo) throws IMCoreException {
        mBody = new VideoMessageBody();
        ((VideoMessageBody)mBody).initFromInfo(videoInfo, pictureInfo);

        return this;
    }

    @Override
    public VideoMessageBuilder setShort(boolean isShort) {
        this.isShort = isShort;
        return this;
    }

    @Override
    public VideoMessageBuilder needCompress() {
        needCompress = true;
        return this;
    }

    @Override
    public IMessage build() {
        IMMessage message = (IMMessage)super.build();
        if(!TextUtils.isEmpty(localPath)){
            message.addExt(new MessageExtDelayed("local_path", localPath));
        }

        // The video type is always written, so an unset flag yields "normal" rather than leaving
        // the type empty.
        if(isShort){
            ((VideoMessageBody)message.getBody()).getVideoBody().setVideoType("short");
        }else{
            ((VideoMessageBody)message.getBody()).getVideoBody().setVideoType("normal");
        }

        if(needCompress){
            ((VideoMessageBody)message.getBody()).getVideoBody().setNeedCompress();
            // Compression is recorded twice, on the video body and as a compress extension with
            // the value "true"; needCompress() offers no way to turn it off.
            message.addExt(new MessageExtDelayed("compress", "true"));
        }

        return message;
    }
}
