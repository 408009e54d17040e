/*
 * Static file helpers: opening a buffered output stream after creating missing parent directories,
 * returning the SD card root from the shared Tools helper, and copying one file to another through
 * NIO channels. The private constructor keeps the class from being instantiated.
 */
package com.nd.smartcan.datatransfer.utils;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * 文件操作方法,不可继承
 * 
 */
public final class FileUtils {
    private FileUtils() {
    }

    private static final String TAG = "FileUtils";
    
    /**
     * <p>
     * 打开文件输出流
     * </p>
     * 
     * @param file 要开启的文件
     * @param append 是否续传
     * @param bufferSize 文件缓冲区大小
     * @return 文件输出流
     * @throws FileNotFoundException 找不到文件异常
     */
    public static OutputStream openOutput(final File file,
        final boolean append,
        final int bufferSize) throws FileNotFoundException {
        final File parent = file.getParentFile();
        // The file needs a parent path, since getParentFile returns null for a bare name; mkdirs
        // can fail without throwing, so existence is checked again and a FileNotFoundException
        // reports a directory that is still missing.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        if (!parent.exists()) {
            throw new FileNotFoundException("Could not create directory "
                + parent.toString());
        }

        // With append true, bytes go after the existing content, which the download processor uses
        // to resume a partial temporary file.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file, append),
            bufferSize);
        return os;
    }
    
    /**
     * <p>
     * 获取SD卡路径
     * </p>
     * 
     * @return SD卡路径
     */
    public static File getSDPath() {
        Logger.d(TAG, "SDCARD FileUtils getSDPath");
        return Tools.getSDRootDir();
    }
    
    /**
     * <p>
     * 文件Copy
     * </p>
     * 
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    public static void fileChannelCopy(final File sourceFile, final File targetFile) {
        FileChannel in = null;
        FileChannel out = null;
        // Null arguments log a warning and return without copying, and an IOException below is
        // only logged, so callers get no failure signal.
        if (null == sourceFile) {
            Logger.w(TAG, "源文件不存在");
            return;
        }
        if (null == targetFile) {
            Logger.w(TAG, "目标文件不存在");
            return;
        }
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(sourceFile);
            fo = new FileOutputStream(targetFile);
            in = fi.getChannel();// 得到对应的文件通道
            out = fo.getChannel();// 得到对应的文件通道
            // One transferTo call from position 0 over the source's full size; the target was
            // truncated when opened, and force(true) pushes content and metadata to storage before
            // closing.
            in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
            in.force(true);
            out.force(true);
            fi.close();
            fo.close();
        } catch (IOException e) {
            Logger.w(TAG, "fileChannelCopy:" + e.getMessage());
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                
                if (null != out) {
                    out.close();
                }

                if (null != fi) {
                    fi.close();
                }
            } catch (IOException e) {
                Logger.w(TAG, "fileChannelCopy:" + e.getMessage());
            }
        }
    }
}
