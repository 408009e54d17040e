/*
 * Implements the file-utility interface by forwarding every call, with its arguments unchanged, to
 * one helper instance created when this object is built. Each method returns whatever that helper
 * returns, so results and behaviour on null, missing or unreadable input all come from the helper.
 */
package com.nd;

import android.content.Context;

import com.nd.smartcan.commons.utilsimp.helper.IMafFileUtil;

import java.io.File;
import java.io.InputStream;

/**
 * @deprecated delegates to
 * {@link com.nd.smartcan.commons.utilsimp.helper.MafFileUtilImp}
 */
@Deprecated
public class MafFileUtilImp implements IMafFileUtil {

	/**
	 * The helper has the same simple name as this class, so it must be written fully qualified.
	 * Each wrapper instance owns its own helper.
	 */
	private com.nd.smartcan.commons.utilsimp.helper.MafFileUtilImp mafFileUtilImp = new com.nd.smartcan.commons.utilsimp.helper.MafFileUtilImp();

	public MafFileUtilImp() {
		super();
	}

	@Override
	public File getTempDir() {
		return mafFileUtilImp.getTempDir();
	}

	@Override
	public File getSDPath() {
		return mafFileUtilImp.getSDPath();
	}

	@Override
	public File fileInputNewGenerateFile(InputStream inputStream, String outFileName) {
		return mafFileUtilImp.fileInputNewGenerateFile(inputStream, outFileName);
	}

	@Override
	public File fileInputNewGenerateFile(File file) {
		return mafFileUtilImp.fileInputNewGenerateFile(file);
	}

	@Override
	public boolean fileChannelCopy(File s, File t) {
		return mafFileUtilImp.fileChannelCopy(s, t);
	}

	@Override
	public File generateFilePath(String fileName) {
		return mafFileUtilImp.generateFilePath(fileName);
	}

	@Override
	public String generateUniqueFileName(String filePrefix) {
		return mafFileUtilImp.generateUniqueFileName(filePrefix);
	}

	@Override
	public String getUniqName(String filePrefix, String id) {
		return mafFileUtilImp.getUniqName(filePrefix, id);
	}

	@Override
	public String getAbulmString(Context context) {
		return mafFileUtilImp.getAbulmString(context);
	}

	@Override
	public String getCachePhotoPath(String fileNameFull) {
		return mafFileUtilImp.getCachePhotoPath(fileNameFull);
	}
}
