/*
 * Writes a Bitmap to a file path by deleting any existing file, creating a fresh one and
 * compressing the image into it, reporting success as a boolean.
 */
package com.nd.sdp.im.common.utils.graphic;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.sdp.im.common.utils.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

	/**
	 * 保存Bitmap到本地
	 * @param fileName 目标文件路径
	 * @param src 要保存的Bitmap
	 * @param format 压缩格式
	 * @param quality 压缩质量
	 * @return 保存成功返回true，否则返回false
	 * @throws java.io.IOException
	 */
	public static boolean saveBitmap(String fileName, Bitmap src, Bitmap.CompressFormat format, int quality) throws IOException {
		// A missing bitmap, an empty path or a quality of 0 or below is rejected before any file
		// is touched.
		if (src == null || TextUtils.isEmpty(fileName) || quality <= 0) {
			return false;
		}
		File file = new File(fileName);
		// An existing file is replaced, and if it cannot be deleted the save stops instead of
		// writing over it.
		if (file.exists() && !file.delete()) {
			return false;
		}

		FileOutputStream out = null;
		try {
			if (file.createNewFile()) {
				out = new FileOutputStream(file);
				return src.compress(format, quality, out);
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeSilently(out);
		}
	}
}
