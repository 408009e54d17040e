/*
 * Serializable description of a file to upload. Getters cover what the caller supplies; setters
 * record values filled in around the upload, such as MD5, size, the server src key and the upload
 * id. Keyed extension data carries anything else.
 */
package com.nd.sdp.android.proxylayer.uploadProxy;

import java.io.Serializable;

public interface IUploadFile extends Serializable {

    // 上传时的文件名
    String getName();

    // 本地文件路径
    String getPath();

    // 文件类型
    String getMimeType();

    // 文件大小
    long getFileSize();

    // 文件名
    void setName(String fileName);

    // 保存服务端返回的key
    void setSrc(String src);

    // 设置文件Md5值
    void setMd5(String md5);

    // 文件大小
    void setFileSize(long size);

    // 文件Md5值
    String getMd5();

    /**
     * 添加其它扩展信息，key尽量比较独特，防止和业务侧或Sdk侧重复
     */
    void addExt(String key, Object value);

    /**
     * 返回key对应的扩展信息
     */
    <T> T getExt(String key);

    /**
     * 设置UploadId
     */
    void setUploadId(String uploadId);

    /**
     * 返回上传的Id
     */
    String getUploadId();

}
