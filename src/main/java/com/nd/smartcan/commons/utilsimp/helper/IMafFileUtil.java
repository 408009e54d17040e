/*
 * Declares file helpers that an implementation supplies: temp and SD paths, new files made from a
 * stream or a source file, channel copies, unique names and paths, and album and photo cache
 * paths.
 */
package com.nd.smartcan.commons.utilsimp.helper;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * MafFileUtil 的实现接口
 */
public interface IMafFileUtil {
    File getTempDir();

    File getSDPath();

    File fileInputNewGenerateFile(InputStream inputStream, String fileExtension);

    File fileInputNewGenerateFile(File sourceFile);

    boolean fileChannelCopy(File s, File t);

    File generateFilePath(String fileExtension);

    String generateUniqueFileName(String fileExtension);

    String getUniqName(String newName, String suffix);

    String getAbulmString(Context context);

    String getCachePhotoPath(String fileName);
}
