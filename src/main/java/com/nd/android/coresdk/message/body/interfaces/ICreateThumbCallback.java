package com.nd.android.coresdk.message.body.interfaces;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Does video compression and thumbnail creation, and returns the resulting file from each method.
 */
public interface ICreateThumbCallback {
    /**
     * @param context   context
     * @param videoFile 视频文件
     * @param destPath  最终生成压缩文件的路径
     * @return 压缩文件
     */
    File compressVideoFile(Context context, Uri videoFile, String destPath);

    /**
     * 生成缩略图
     * @param context context
     * @param imgUri 图片路径
     * @param localPath 本地文件路径
     * @return 生成的缩略图文件
     */
    File createThumbFile(Context context, Uri imgUri, String localPath);
}
