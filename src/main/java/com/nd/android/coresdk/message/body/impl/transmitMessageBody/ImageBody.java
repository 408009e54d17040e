/*
 * Describes an image attachment with width, height, alt text and a full-image flag, built on the
 * shared file metadata. Smiley images are built from a JSON string passed as the path and have no
 * upload file. Other images go through getActualUploadFile, which either uses a compressed copy
 * when compression is requested or copies content URIs into the image cache, then re-initializes
 * the file data from the chosen file.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.tools.FilePathManager;
import com.nd.android.coresdk.common.tools.IMFileUtils;
import com.nd.android.coresdk.common.transmit.enumConst.TransmitFileType;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.interfaces.ICreateThumbCallback;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.impl.TransmitMessageSender;
import com.nd.android.coresdk.service.ExtensionServiceImpl;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@XmlSerializable(root = "img")
public class ImageBody extends FileBody<IMessagePictureInfo,ImageBody> {
    @XmlAttribute(name = "width")
    private int width;

    @XmlAttribute(name = "height")
    private int height;

    @XmlAttribute(name = "alt")
    private String alt;

    /**
     * The flag is serialized as a string. setNeedCompress and addExtIfNeed set it to "false" when
     * compression is on, and getActualUploadFile sets it back to "true" whenever no compressed
     * copy is used.
     */
    @XmlAttribute(name = "fullimage")
    private String fullImage = "true";

    /**
     * Cache location of the compressed copy, resolved once from mPath and then reused.
     */
    private File thumbFile;

    public ImageBody() {
        mContentType = "img/xml";
    }

    @Override
    public TransmitFileType getFileType() {
        return TransmitFileType.IMAGE;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAlt() {
        return alt;
    }

    @Override
    protected boolean isUploadSuccess() {
        // Smileys count as uploaded without any transfer, because getUploadFile returns null for
        // them.
        return isSmiley() || super.isUploadSuccess();
    }

    private boolean isSmiley() {
        return getDentryId() != null && getDentryId().startsWith("smiley://");
    }

    @Override
    public IFile getUploadFile() {
        if (isSmiley()) {
            return null;
        }
        return super.getUploadFile();
    }

    public String isFullImage() {
        return fullImage;
    }

    @Override
    public int getDefaultRemainTime() {
        if ("gif".equalsIgnoreCase(getMimeType())) {
            return 15;
        } else {
            return 10;
        }
    }

    private File getCompressedThumbFile() {
        // No compressed copy is made when compression is off, no callback is registered with the
        // extension service, or no context is available.
        ICreateThumbCallback createThumbCallback = ((ExtensionServiceImpl)CoreSdkImpl.getExtensionService()).getCreateThumbCallback();
        if(needCompress && createThumbCallback != null){
            Context context = IMSDKGlobalVariable.getContext();
            if(context != null){
                // The cache name comes from the path's hash, so a path hashing to 12345 maps to
                // "12345_compress.jpg" and the same source reuses one file.
                if(thumbFile == null && !TextUtils.isEmpty(mPath)) thumbFile = FilePathManager.getImageCacheFile(context, mPath.hashCode() + "_compress.jpg" ,false);
                if(thumbFile != null){
                    // An existing cached copy is returned without compressing again, and a null
                    // from the callback makes getActualUploadFile fall back to the cached-content
                    // route.
                    if(thumbFile.exists()) return thumbFile;
                    return createThumbCallback.createThumbFile(context, IMFileUtils.uriParse(mPath), thumbFile.getAbsolutePath());
                }
            }
        }

        return null;
    }

    private void addLocalPathExt(){
        String path = getPath();
        // This needs both a path and an upload callback, and the callback is cast to
        // TransmitMessageSender.UploadCallBack to reach the message.
        if(TextUtils.isEmpty(path) || mCallBack == null) return;
        IMMessage message = (IMMessage) ((TransmitMessageSender.UploadCallBack) mCallBack).getMessage();
        // The path is written to the "local_path" extension only when it differs, and
        // FileBody.addExtIfNeed reads that extension back into an empty path.
        if(!path.equals(message.getExtValue("local_path")))
                    message.addExt(new MessageExtDelayed("local_path", path));
    }

    @Override
    public IFile getActualUploadFile() {
        File file = getCompressedThumbFile();
        if(file != null){
            // Re-initializes the body's file data from the compressed copy before the path is
            // recorded on the message.
            IMFileUtils.initIMFileData(this, file);
            addLocalPathExt();
        } else {
            File cachedFile = getCachedContentFile();
            if(cachedFile != null){
                IMFileUtils.initIMFileData(this, cachedFile);
                addLocalPathExt();
            }
            // Without a compressed copy, the flag returns to "true" even if compression was
            // requested.
            fullImage = "true";
        }
        return this;
    }

    /**
     * content 类型的 uri 先复制到缓存目录中，再用于上传
     */
    private File getCachedContentFile() {
        File albumFile = null;
        if(!TextUtils.isEmpty(mPath)){
            Uri uri = IMFileUtils.uriParse(mPath);
            // Only content-scheme URIs are copied, and for any other path this returns null and
            // the body is returned without re-initialization.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                final Context context = IMSDKGlobalVariable.getContext();
                try {
                    String md5 = com.nd.android.file.IMFileUtils.getFileMD5byUri(context, uri);
                    String suffix = com.nd.android.file.IMFileUtils.getExtensionName(this.getName());
                    // The copy is named by content md5 plus the name's extension, so the same
                    // image maps to one cache file and an existing copy is reused.
                    albumFile = FilePathManager.getImageCacheFile(context, md5 + "." + suffix, false);
                    if (!albumFile.exists()) {
                        boolean copy = IMFileUtils.copyUriToFile(context, uri, albumFile);
                        if (!copy) {
                            albumFile = null;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while hashing or copying yields null, so the body keeps its
                    // earlier file data.
                    albumFile = null;
                    e.printStackTrace();
                    LogProxy.w("ImageBody","copyUriToFile copy file fail error=" + e.getMessage());
                }
            }
        }
        return albumFile;
    }

    @Override
    public void initFromInfo(IMessagePictureInfo info) throws IMCoreException {
        super.initFromInfo(info);
        // Width and height are taken together from the info, and only while width is still 0.
        if (width == 0) {
            width = info.getWidth();
            height = info.getHeight();
        }
        // Defaults to "jpg" when neither the info nor the name gave a mime.
        if(TextUtils.isEmpty(mime)) mime="jpg";
    }

    @Override
    public void initFromPath(String path) throws IMCoreException {
        // A path that parses as a JSON object is treated as a smiley and skips file reading. Any
        // other string throws JSONException and takes the normal file route.
        if(parseSmileyJson(path)) return;
        super.initFromPath(path);
        IMFileUtils.initFlipData(IMSDKGlobalVariable.getContext(), path ,this);
    }

    private boolean parseSmileyJson(String path){
        try {
            JSONObject smileyJson = new JSONObject(path);
            mName = "smiley://" + smileyJson.optString("SMILEY_ID");
            dentryId=mName;
            width = smileyJson.optInt("WIDTH");
            height = smileyJson.optInt("HEIGHT");
            size =smileyJson.optInt("SIZE");
            mime = smileyJson.optString("MIME");
        }catch (JSONException e) {
            return false;
        }
        return true;
    }

    @Override
    public void initFromBody(ImageBody body) {
        super.initFromBody(body);
        setWidth(body.getWidth());
        setHeight(body.getHeight());
    }

    @Override
    public void setNeedCompress(){
        super.setNeedCompress();
        fullImage = "false";
    }

    @Override
    public void addExtIfNeed(IMMessage message) {
        super.addExtIfNeed(message);
        // This runs after the parent has set needCompress from the "compress" extension, and only
        // the true case changes the flag.
        if(needCompress) fullImage = "false";
    }

    @Override
    public void setBurn(){
        mContentType = "img-burnAfterRead/xml";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Width, height, fullimage and alt are compared on top of the parent's fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ImageBody imageBody = (ImageBody) o;

        if (width != imageBody.width) return false;
        if (height != imageBody.height) return false;
        if (fullImage != null ? !fullImage.equals(imageBody.fullImage) : imageBody.fullImage != null)
            return false;
        return alt != null ? alt.equals(imageBody.alt) : imageBody.alt == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (fullImage != null ? fullImage.hashCode() : 0);
        result = 31 * result + (alt != null ? alt.hashCode() : 0);
        return result;
    }
}
