/*
 * Mutable holder for one file's upload metadata: name, local path, MIME type, size, MD5, the
 * server-returned src key and an upload id, plus a keyed extension map. Fields start null or 0
 * until their setters run. setLocalPath and setMime exist only on this class, so code holding an
 * IUploadFile cannot set path or MIME type.
 */
package com.nd.sdp.android.proxylayer.uploadProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultUploadFile implements IUploadFile {
    private String mName;
    private String mLocalPath;
    private String mMime;
    private long mFileSize;
    private String mMD5;
    private String mSrc;
    private String mUploadId;

    /**
     * ConcurrentHashMap rejects null keys and values, so addExt with a null key or value, or
     * getExt with a null key, throws NullPointerException. Serializing this object also requires
     * every stored value to be Serializable.
     */
    private final Map<String, Object> mExtData = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPath() {
        return mLocalPath;
    }

    @Override
    public String getMimeType() {
        return mMime;
    }

    @Override
    public long getFileSize() {
        return mFileSize;
    }

    @Override
    public String getMd5() {
        return mMD5;
    }

    public String getSrc() {
        return mSrc;
    }

    @Override
    public void setSrc(String src) {
        this.mSrc = src;
    }

    @Override
    public void setMd5(String md5) {
        this.mMD5 = md5;
    }

    @Override
    public void setFileSize(long size) {
        this.mFileSize = size;
    }

    @Override
    public void setName(String fileName) {
        this.mName = fileName;
    }

    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    public void setMime(String mime) {
        this.mMime = mime;
    }

    @Override
    public void addExt(String key, Object value) {
        mExtData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getExt(String key) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller's assignment, not here. A missing key returns null.
        return (T) mExtData.get(key);
    }

    @Override
    public void setUploadId(String uploadId) {
        this.mUploadId = uploadId;
    }

    @Override
    public String getUploadId() {
        return mUploadId;
    }
}
