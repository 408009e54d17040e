/*
 * XML "video" element that adds duration, type, width and height to FileBody's file data. Its
 * fields are filled in one of three ways: from a local path, where the media info is read and a
 * non-positive duration is rejected; from an info object; or by copying another VideoBody. When
 * compression is requested and the extension service provides an ICreateThumbCallback,
 * getActualUploadFile swaps in a compressed copy of the source before upload. equals and hashCode
 * extend the superclass's with the four XML fields.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.content.Context;

import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.tools.FilePathManager;
import com.nd.android.coresdk.common.tools.IMFileUtils;
import com.nd.android.coresdk.common.transmit.enumConst.TransmitFileType;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.interfaces.ICreateThumbCallback;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageVideoInfo;
import com.nd.android.coresdk.message.upload.IUploadListener;
import com.nd.android.coresdk.service.ExtensionServiceImpl;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

import java.io.File;

@XmlSerializable(root = "video")
public class VideoBody extends FileBody<IMessageVideoInfo, VideoBody> implements IUploadListener {
    @XmlAttribute(name = "dura")
    private int duration;

    @XmlAttribute(name = "type")
    private String videoType;
    @XmlAttribute(name = "width")
    private int width;
    @XmlAttribute(name = "height")
    private int height;

    /**
     * Not an XML attribute, so it is never serialized; it holds the compression result so the work
     * is done at most once.
     */
    private File compressedFile;

    /**
     * Package-private; "video/xml" is the normal content type, and setBurn replaces it.
     */
    VideoBody() {
        mContentType = "video/xml";
    }
    
    @Override
    public TransmitFileType getFileType() {
		return TransmitFileType.VIDEO;
	}

    private String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private File getCompressedFile() {
        ExtensionServiceImpl service = (ExtensionServiceImpl) CoreSdkImpl.getExtensionService();
        ICreateThumbCallback callback = service.getCreateThumbCallback();

        // Compression needs both the needCompress flag and a registered thumbnail callback;
        // without either, the original file is uploaded.
        if (!needCompress || callback == null) {
            return null;
        }

        Context context = IMSDKGlobalVariable.getContext();

        // only the first call creates the compressed file and hands it out
        if (compressedFile != null || context == null) {
            return null;
        }

        // The cache name is derived from the source path's hash, so a source whose path hashes to
        // -42 maps to "-42_compress.mp4" and always reuses the same cache file.
        String name = mPath.hashCode() + "_compress.mp4";
        compressedFile = FilePathManager.getVideoCacheFile(context, name, false);

        // A cache file that already exists is used as is; compression runs only when it is
        // missing, and the callback's return value replaces the field.
        if (compressedFile != null && !compressedFile.exists()) {
            String path = compressedFile.getAbsolutePath();
            compressedFile = callback.compressVideoFile(context, IMFileUtils.uriParse(mPath), path);
        }

        return compressedFile;
    }

    @Override
    public IFile getActualUploadFile() {
        File file = getCompressedFile();
        if (file != null) {
            // Rewrites this body's file data from the compressed file, so the returned body
            // describes the compressed video.
            IMFileUtils.initIMFileData(this, file);
        }
        return this;
    }

    @Override
    public void initFromInfo(IMessageVideoInfo messageBaseInfo) throws IMCoreException {
        super.initFromInfo(messageBaseInfo);

        // Media fields are copied only while the duration is still 0, so values already set from a
        // path are kept.
        if (duration == 0) {
            this.duration = messageBaseInfo.getDuration();
            this.width = messageBaseInfo.getWidth();
            this.height = messageBaseInfo.getHeight();
        }
    }

    @Override
    public void initFromPath(String sourcePath) throws IMCoreException {
        super.initFromPath(sourcePath);

        Context context = IMSDKGlobalVariable.getContext();
        // The result is read as duration, width and height at indexes 0, 1 and 2.
        int[] msgInfo = IMFileUtils.getMediaInfoByUri(context, sourcePath);

        // An unreadable file (null result) or a zero or negative duration rejects the video.
        if (msgInfo == null || msgInfo[0] <= 0) {
            throw new IMCoreException("Video file invalid exception");
        }

        duration = msgInfo[0];
        width = msgInfo[1];
        height = msgInfo[2];
    }

    @Override
    public void initFromBody(VideoBody body) {
        super.initFromBody(body);
        this.width = body.getWidth();
        this.height = body.getHeight();
        this.duration = body.getDuration();
        this.videoType = body.getVideoType();
    }

    @Override
    public void setBurn() {
        mContentType = "video-burnAfterRead/xml";
    }

    /**
     * compressedFile is left out of equality, so a body compares equal before and after
     * compression.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        VideoBody videoBody = (VideoBody) o;

        if (duration != videoBody.duration) return false;
        if (width != videoBody.width) return false;
        if (height != videoBody.height) return false;
        return videoType != null ? videoType.equals(videoBody.videoType) : videoBody.videoType == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + duration;
        result = 31 * result + (videoType != null ? videoType.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
