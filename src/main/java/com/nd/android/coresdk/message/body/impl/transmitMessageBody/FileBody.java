/*
 * Holds the metadata of a transmitted file: mime, remote id (serialized as "src"), size, md5,
 * encryption, encoding and name, plus a local path, upload id and compress flag that are not
 * serialized. Subclasses bind INFO and BODY so that the three init routes are typed. initFromPath
 * reads a local file or URI, initFromInfo copies an info object and may fall back to initFromPath,
 * and initFromBody copies another body. addExtIfNeed restores the local path, compress flag and
 * upload id from message extensions, and getUploadFile returns the body itself as the file to
 * upload.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.tools.IMFileUtils;
import com.nd.android.coresdk.common.transmit.enumConst.TransmitFileType;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.file.interfaces.IFile;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessageFileInfo;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@XmlSerializable(root = "file")
public class FileBody<INFO extends IMessageFileInfo,BODY extends FileBody> extends TransmitBody implements IFile {
    @XmlAttribute(name = "mime")
    String mime;
    @XmlAttribute(name = "src")
    String dentryId;
    @XmlAttribute(name = "size")
    long size;
    @XmlAttribute(name = "md5")
    private String md5;
    @XmlAttribute(name = "encryption")
    private String encryption;
    @XmlAttribute(name = "encoding")
    String encoding;
    protected String mPath;
    @XmlAttribute(name = "name")
    protected String mName;
    private String uploadId;

    /**
     * This is set by setNeedCompress or by a non-empty "compress" extension in addExtIfNeed, and
     * ImageBody reads it before upload.
     */
    boolean needCompress = false;

    /**
     * Holds per-body values from addExt, and because ConcurrentHashMap rejects null keys and
     * values, addExt with a null key or value throws.
     */
    private final Map<String,Object> extras = new ConcurrentHashMap<>();


    public FileBody() {
        mContentType = "file/xml";
    }

    @Override
    public TransmitFileType getFileType() {
        return TransmitFileType.FILE;
    }

    @Override
    public void setSrc(String url) {
        dentryId = url;
    }

    @Override
    public String getName() {
        // When no name is set, the fallback order is the hash of the remote id, then the md5, then
        // a random UUID. Only the UUID name is stored in mName, so the first two are recomputed on
        // every call.
        if (TextUtils.isEmpty(mName)) {
            if (!TextUtils.isEmpty(dentryId)) {
                return "random_" + dentryId.hashCode();
            } else if (!TextUtils.isEmpty(md5)){
                return "random_" + md5;
            } else {
                mName = "random_" + UUID.randomUUID().toString();
                return mName;
            }
        }
        return mName;
    }

    @Override
    public String getDentryId() {
        return dentryId;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getMimeType() {
        // With no mime, the text after the last dot of the name is used, so "report.pdf" gives
        // "pdf". A name with no dot, or with only a leading dot such as ".bashrc", returns null.
        if (mime ==null && mName!=null) {
            int lastIndexOf = mName.lastIndexOf(".");
            if (lastIndexOf > 0 && lastIndexOf<mName.length()) {
                return mName.substring(lastIndexOf + 1, mName.length());
            }
        }
        return mime;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.size = fileSize;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void addExt(String key, Object value) {
        extras.put(key,value);
    }

    @Override
    public <T> T getExt(String key) {
        // The cast is unchecked, so a caller that expects the wrong type gets a ClassCastException
        // where the result is assigned.
        return (T) extras.get(key);
    }

    @Override
    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public String getUploadId() {
        return uploadId;
    }

    public void setPath(String filepath) {
        mPath = filepath;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getEncryption() {
        return encryption;
    }

    @Override
    public void addExtIfNeed(IMMessage message) {
        super.addExtIfNeed(message);
        // An existing path wins, and the "local_path" extension only fills an empty one.
        if (TextUtils.isEmpty(getPath())){
            String localPath = message.getExtValue("local_path");
            if(!TextUtils.isEmpty(localPath))setPath(localPath);
        }
        // This overwrites any earlier setNeedCompress call, so compression stays on only if the
        // message carries a non-empty "compress" value. The upload id is likewise replaced by the
        // extension's value.
        needCompress =  !TextUtils.isEmpty(message.getExtValue("compress"));
        uploadId = message.getExtValue("taskId_upload");
    }

    @Override
    public IFile getUploadFile() {
        return this;
    }


    public void initFromPath(String path) throws IMCoreException {
        Uri uri = IMFileUtils.uriParse(path);
        // A URI that maps to a real file is read from disk. Otherwise the data is read through the
        // app context and the URI itself.
        File file = com.nd.android.file.IMFileUtils.uriToFile(uri);
        if (file != null) {
            IMFileUtils.initIMFileData(this, file);
        } else {
            IMFileUtils.initIMFileData(IMSDKGlobalVariable.getContext(), this, uri);
        }
    }


    public void initFromInfo(INFO info) throws IMCoreException {
        if (info == null)
            throw new IMCoreException("file info can't be null");

        final String localPath = info.getPath();
        // Without a remote id, the body needs either a local path that exists, which initFromPath
        // then reads, or an md5, and with neither it fails. With a remote id, the info is copied
        // even if the local file is missing.
        if(TextUtils.isEmpty(info.getDentryId())){
            boolean fileExist = (!TextUtils.isEmpty(localPath) && IMFileUtils.uriExists(IMSDKGlobalVariable.getContext(), localPath));
            if(fileExist){
                initFromPath(localPath);
                return;
            }else if( TextUtils.isEmpty(info.getMd5())){
                throw new IMCoreException("empty md5 and local path");
            }
        }

        setPath(localPath);
        this.md5 = info.getMd5();
        this.size = info.getSize();
        encryption =info.getEncryption();
        mName =info.getName();
        mime = info.getMime();
        if(TextUtils.isEmpty(mime)){
            mime = IMFileUtils.getExtensionName(mName);
        }
        dentryId = info.getDentryId();
    }

    @Override
    public String getSearchText() {
        // Only a plain FileBody returns its name as search text, and subclasses that do not
        // override this method, such as FolderBody, ImageBody and AudioBody, return null.
        if (getClass() == FileBody.class) {
            return mName;
        }
        return null;
    }

    public void setNeedCompress() {
        needCompress = true;
    }

    public void initFromBody(BODY body) {
        setDentryId(body.getDentryId());
        setPath(body.getPath());
        // Values are copied through the getters, so a name or mime that getName or getMimeType
        // derives on the source is stored here as a fixed value. Encryption, encoding, upload id
        // and extras are not copied.
        setName(body.getName());
        setFileSize(body.getFileSize());
        setMd5(body.getMd5());
        setMime(body.getMimeType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileBody)) return false;
        if (o.getClass() != getClass()) return false;
        // Besides the parent's check, only md5 and local path are compared, so name, size and
        // remote id do not affect equality.
        if (!super.equals(o)) return false;
        FileBody fileBody = (FileBody) o;
        if (md5 != null ? !md5.equals(fileBody.md5) : fileBody.md5 != null) return false;
        return mPath != null ? mPath.equals(fileBody.mPath) : fileBody.mPath == null;

    }

    @Override
    public int hashCode() {
        // The hash mixes the same fields that equals compares, so equal bodies get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + (mPath != null ? mPath.hashCode() : 0);
        return result;
    }
}
