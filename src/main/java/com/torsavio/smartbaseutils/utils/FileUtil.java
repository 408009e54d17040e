package com.torsavio.smartbaseutils.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * The app's cache folder: the external one when there is one, else the internal one.
     */
    public static File getAppCacheFile(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * A folder under the app's cache folder, e.g. "/errorLog", created when missing.
     */
    public static File initDiskCacheDir(Context context, String uniqueName) {
        File dir = new File(getAppCacheFile(context).getPath() + uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file name + format in the folder parentPath (under the cache folder when relative),
     * created with its folders when missing.
     */
    public static File createNewFile(Context context, String parentPath, String name, String format) throws IOException {
        File dir = new File(parentPath);
        if (!dir.isAbsolute()) {
            dir = new File(getAppCacheFile(context), parentPath);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name + format);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * The whole file as UTF-8 text; null when it cannot be read.
     */
    public static String read2File(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file's content with the text, as UTF-8.
     */
    public static void write2File(File file, String content) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
