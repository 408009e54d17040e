package com.nd.sdp.im.common.utils.storage;

import android.os.Environment;
import android.text.TextUtils;

import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Description：FileUtils
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * [判断文件是否存在]
	 * @param strFile 文件路径
	 * @return 如果存在，返回true，否则返回false
	 */
	public static boolean isFileExist(String strFile) {
		return isFileExist(getFileByPath(strFile));
	}

	/**
	 * [判断文件是否存在]
	 * @param file 文件
	 * @return 如果存在，返回true，否则返回false
	 */
	public static boolean isFileExist(File file) {
		// A null file counts as not existing.
		return (file != null && file.exists());
	}

	/**
	 * Returns null for a null or blank path.
	 */
	public static File getFileByPath(String filePath) {
		if (filePath == null || filePath.trim().length() == 0){
			return null;
		}
	
		File file = null;
		try {
			file = new File(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return file;
	}

	/**
	 * A null file throws. A missing file counts as deleted.
	 */
	public static boolean delete(File file) throws Exception {
		if (file == null) {
			throw new FileNotFoundException("file is null");
		}
	
		if (!file.exists()) {
			return true;
		}
	
		// Children are deleted first because File.delete fails on a non-empty directory. Only the
		// final delete decides the result; a directory that cannot be listed gives false.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return false;
			}
			for (File f : files) {
				delete(f);
			}
		}
	
		return file.delete();
	}

	/**
	 * [获取文件名后缀]
	 * @param filename 文件名或路径
	 * @return 小写的后缀名（不含点），没有时返回空字符串
	 */
	public static String fileExtWithOutDot(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
	
		if (filename.contains("?")) {
			int r = filename.indexOf("?");
			filename = filename.substring(0, r);
		}
	
		if (filename.lastIndexOf(".") == -1) {
			return "";
		}
	
		int index = filename.lastIndexOf(".");
		if (index >= filename.length()) {
			return "";
		}
	
		String ext = filename.substring(index + 1);
		if (ext.contains("%")) {
			int r = ext.indexOf("%");
			ext = ext.substring(0, r);
		}
	
		if (ext.contains("/")) {
			int r = ext.indexOf("/");
			ext = ext.substring(0, r);
		}
	
		return ext.toLowerCase();
	}

	/**
	 * 取得SD卡根目录
	 * @return SD卡根目录，SD卡不存在时返回null
	 */
	public static File getSDPath() {
		return isSDCardExist() ? Environment.getExternalStorageDirectory() : null;
	}

	/**
	 * [检查SD卡是否存在]
	 * @return 存在返回true，否则返回false
	 */
	public static boolean isSDCardExist() {
		boolean ret = false;
		try {
			String sdStatus = Environment.getExternalStorageState();
			ret = sdStatus.equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			LogProxy.e(TAG, "getExternalStorageState occurs an error " + e.getMessage());
		}
		return ret;
	}
}
