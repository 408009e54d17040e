package com.nd.smartcan.commons.utilsimp.helper;

import android.graphics.Bitmap;

/**
 * JsTempFileManager 的实现接口
 */
public interface IJsTempFileManager {
    /**
     * 清空临时目录
     */
    void newJsTempFileManager();

    /**
     * 把图片存到临时目录，返回文件名
     */
    String getUUid(Bitmap bm, Bitmap.CompressFormat compressFormat);
}
