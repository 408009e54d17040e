/*
 * Writes a bitmap as a JPEG at quality 100 into the app's external Pictures directory, first
 * shrinking it until its pixel data fits in 2 MB, and returns the file path, or null on null input
 * or any I/O failure.
 */
package com.edmodo.edmodostudy.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * @param context   上下文 Context
     * @param bitmap    {@link Bitmap} 位图
     * @param imageName 图片名称
     * @return 输出图片的路径
     */
    public static String saveToDisk(Context context, Bitmap bitmap, String imageName) {
        if (context == null || bitmap == null) {
            return null;
        }

        FileOutputStream output = null;
        try {
            File file = new File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    imageName
            );
            // An existing file of that name is reused, and FileOutputStream truncates it before
            // writing.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Log.e(TAG, "Can't create file:" + file.getAbsolutePath());
                    return null;
                }
            }

            output = new FileOutputStream(file);
            // 位图超过 2MB 时按比例缩小
            while (bitmap.getByteCount() > 2 * 1024 * 1024) {
                float scale = 0.85f;
                Bitmap newBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        (int) (bitmap.getWidth() * scale),
                        (int) (bitmap.getHeight() * scale),
                        true
                );
                bitmap = newBitmap;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // Recycles the bitmap that was compressed, which is the caller's own bitmap when no
            // scaling happened, so callers must not use it after this call.
            bitmap.recycle();
            output.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
