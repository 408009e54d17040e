/*
 * Video message sent as an XML "div" that holds a thumbnail ImageBody and a VideoBody, uploaded
 * one after the other through TransmitBody. getUploadFile returns the image until it has a dentry
 * id, then the video; isAllUpload becomes true once the video has one. Both local paths are kept
 * in the message's "local_path" ext, image first, joined by PATH_SEPARATOR. addExtIfNeed restores
 * them, and the "compress" flag, when the message is loaded again.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageVideoInfo;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.impl.TransmitMessageSender;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

@XmlSerializable(root = "div")
public class VideoMessageBody extends TransmitBody {
    /**
     * Joins the image path and the video path in the "local_path" ext; getCombinedPath and
     * addExtIfNeed must use the same order.
     */
    private final static String PATH_SEPARATOR = new String(new byte[]{1, 9, 3, 7});

    @XmlObject(tag = "video")
    private VideoBody videoBody;

    @XmlObject(tag = "img")
    private ImageBody imageBody;

    public VideoMessageBody() {
        mContentType = "video/xml";
    }

    @Override
    public IFile getUploadFile() {
        // The image is uploaded first, so the video is only chosen after the image has a dentry
        // id; both bodies must be non-null, which isValid checks.
        if (TextUtils.isEmpty(imageBody.getDentryId())) {
            return imageBody;
        }

        return videoBody;
    }

    @Override
    protected boolean isAllUpload() {
        return !TextUtils.isEmpty(videoBody.getDentryId());
    }

    public VideoBody getVideoBody() {
        return videoBody;
    }

    public ImageBody getImageBody() {
        return imageBody;
    }

    @Override
    public void onStart(IFile body) {
        super.onStart(body);
        // The combined path is stored only when both local paths are known.
        if (TextUtils.isEmpty(videoBody.getPath()) || TextUtils.isEmpty(imageBody.getPath())) {
            return;
        }

        IMMessage msg  = (IMMessage) ((TransmitMessageSender.UploadCallBack) mCallBack).getMessage();
        String oldPath = msg.getExtValue("local_path");
        String path = getCombinedPath();
        // The ext is re-added only when the combined path has changed.
        if (!path.equals(oldPath)) {
            MessageExtDelayed mDelayed = new MessageExtDelayed("local_path", path);
            msg.addExt(mDelayed);
        }
    }

    @Override
    public void addExtIfNeed(IMMessage msg) {
        super.addExtIfNeed(msg);

        String needCompress = msg.getExtValue("compress");
        if (!TextUtils.isEmpty(needCompress)) {
            // Any non-empty "compress" value turns on video compression for the upload.
            videoBody.setNeedCompress();
        }

        String localPaths = msg.getExtValue("local_path");
        // A value that is only the separator holds no path to restore.
        if (TextUtils.isEmpty(localPaths) || PATH_SEPARATOR.equals(localPaths)) {
            return;
        }

        if (!TextUtils.isEmpty(videoBody.getPath()) || !TextUtils.isEmpty(imageBody.getPath())) { // 如果有值就以有值的为准
            return;
        }

        // Part 0 is the image path and part 1 the video path. Because split drops trailing empty
        // strings, "img" + separator + "" gives one part and is logged as an error.
        String[] path = localPaths.split(PATH_SEPARATOR);
        if (path.length < 2) {
            LogProxy.e("VideoMessageBody", "localPath err " + localPaths);
            return;
        }

        if (imageBody != null) {
            imageBody.setPath(path[0]);
        }

        if (videoBody != null) {
            videoBody.setPath(path[1]);
        }
    }

    public String getCombinedPath() {
        return imageBody.getPath() + PATH_SEPARATOR + videoBody.getPath();
    }

    /**
     * Both bodies are replaced; a video that fails validation throws before the image is built.
     */
    public void initFromPath(String videoPath, String imagePath) throws IMCoreException {
        this.videoBody = new VideoBody();
        this.videoBody.initFromPath(videoPath);

        this.imageBody = new ImageBody();
        this.imageBody.initFromPath(imagePath);
    }

    public void initFromInfo(IMessageVideoInfo vi,IMessagePictureInfo ip) throws IMCoreException {
        this.videoBody = new VideoBody();
        this.videoBody.initFromInfo(vi);

        this.imageBody = new ImageBody();
        this.imageBody.initFromInfo(ip);
    }

    @Override
    public void setBurn() {
        mContentType = "video-burnAfterRead/xml";
    }

    /**
     * The other methods dereference both bodies, so a body without either part is invalid.
     */
    @Override
    public boolean isValid() {
        return videoBody != null && imageBody != null;
    }

    @Override
    public int getDefaultRemainTime() {
        return 6;
    }
}
