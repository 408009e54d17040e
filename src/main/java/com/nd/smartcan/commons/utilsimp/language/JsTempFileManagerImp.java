/*
 * Manages the appfactoryTemp folder that it shares with MafFileUtilImp. newJsTempFileManager wipes
 * the folder, and getUUid writes a Bitmap into a new, uniquely named file there. Both reach the
 * folder only through the mafFileUtil helper.
 */
package com.nd.smartcan.commons.utilsimp.language;

import android.graphics.Bitmap;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.utilsimp.helper.IJsTempFileManager;
import com.nd.smartcan.commons.utilsimp.helper.IMafFileUtil;
import com.nd.smartcan.commons.utilsimp.helper.MafFileUtilImp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * JS 临时文件管理
 *
 */
public class JsTempFileManagerImp implements IJsTempFileManager {

    private static final String TAG = JsTempFileManagerImp.class.getSimpleName();

    private IMafFileUtil mafFileUtil = new MafFileUtilImp();

    @Override
    public void newJsTempFileManager() {
        // getTempDir first creates the folder if it is missing, then the whole tree is deleted,
        // including files made by any other code using the same temp folder. The next getTempDir
        // call recreates it.
        File tempFile = this.mafFileUtil.getTempDir();
        try {
            FileUtils.deleteDirectory(tempFile);
        } catch (IOException e) {
            Logger.w(TAG, "JsTempFileManager delete temp dir fail no case" + e.getMessage());
        }
    }

    @Override
    public String getUUid(Bitmap bm, Bitmap.CompressFormat compressFormat) {
        if (null == bm || null == compressFormat) {
            return null;
        }
        // JPEG maps to "jpeg", WEBP to "webp", and every other format, PNG included, to "png".
        String extension = Bitmap.CompressFormat.JPEG.equals(compressFormat)
                ? "jpeg"
                : Bitmap.CompressFormat.WEBP.equals(compressFormat) ? "webp" : "png";
        File file = this.mafFileUtil.generateFilePath(extension);
        if (file == null){
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality is 100, which Android ignores for PNG. A false result from compress returns
            // null, and the finally block still closes the stream on every path.
            if (!bm.compress(compressFormat, 100, fos)) {
                return null;
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            Logger.w(TAG, "JsTempFileManager bitmap getUUid1" + e.getMessage());
            return null;
        } catch (IOException e) {
            Logger.w(TAG, "JsTempFileManager bitmap getUUid2" + e.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        // Only the file name (UUID plus extension) is returned, not the path. Write errors are
        // logged and null is returned.
        return file.getName();
    }
}
