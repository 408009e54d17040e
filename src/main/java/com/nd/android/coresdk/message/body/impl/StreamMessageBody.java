/*
 * Holds a "stream/xml" binary stream message. The file name, type, session and MD5 are set through
 * setters and are all marked @Transient. encode returns null, while getContent still returns the
 * inherited mContent.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.android.coresdk.common.orm.frame.annotation.Transient;

/**
 * 二进制流消息
 */
public class StreamMessageBody extends BaseBody {
    @Transient
    private String fileName;

    @Transient
    private int type;

    public String getSession() {
        return session;
    }

    @Transient
    private String session;

    public StreamMessageBody() {
		mContentType = "stream/xml";
    }

    /**
     * Gives "" instead of null when no file name has been set.
     */
    public String getFileName() {
        return fileName == null ? "" : fileName;
    }


    public int getType() {
        return type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Keeps the BaseBody hash, which is based only on mContent and matches the inherited equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Transient
    private String md5;


    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String encode() {
        return null;
    }
}
