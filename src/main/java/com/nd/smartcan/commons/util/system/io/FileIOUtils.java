/*
 * Writes a string to a file as UTF-8, creating the file and any missing parent directories first
 * through FileUtils. Success is reported as a boolean rather than through exceptions.
 */
package com.nd.smartcan.commons.util.system.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * 文件读写
 */
public final class FileIOUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileIOUtils() {
    }

    /**
     * 把字符串以 UTF-8 写入文件
     *
     * @param append true 追加到末尾，false 覆盖
     * @return 写入成功返回 true
     */
    public static boolean writeFileFromString(File file, String content, boolean append) {
        // Null arguments fail at once; an existing directory at the path, or a file that cannot be
        // created, also gives false.
        if (file == null || content == null || !FileUtils.createOrExistsFile(file.getAbsolutePath())) {
            return false;
        }
        // append selects between adding to the end and truncating. Try-with-resources closes the
        // writer, and a write or close IOException gives false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), UTF8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
