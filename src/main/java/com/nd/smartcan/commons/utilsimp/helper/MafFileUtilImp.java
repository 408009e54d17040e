/*
 * Creates and copies files inside a folder named appfactoryTemp under the SD root from
 * Tools.getSDRootDir, and builds album and cache-image paths. getTempDir is the base for the rest:
 * generateFilePath makes an empty file there named by generateUniqueFileName. Both
 * fileInputNewGenerateFile variants fill such a file, one from a stream and one from an existing
 * file via fileChannelCopy. Failures are reported by returning null or false after a warning log
 * rather than by throwing; with no SD root, the temp-based calls return null.
 */
package com.nd.smartcan.commons.utilsimp.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.nd.smartcan.commons.util.helper.RegexUtil;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * Description: 文件操作服务
 * </p>
 */
public class MafFileUtilImp implements IMafFileUtil {
    /**
     * Static and not final, so it is one folder name shared by every instance; getTempDir appends
     * it to the SD root on each call.
     */
    private static String tempFile = "appfactoryTemp";
    /**
     * 缓存图片文件夹
     */
    private final static String IMAGE_CACHE_FOLDER = "cacheImage";
    private static final String TAG = MafFileUtilImp.class.getSimpleName();

    @Override
    public File getTempDir() {
        File sdPath = getSDPath();
        // A null SD root means no storage, and every temp-based caller passes this null on;
        // otherwise the path is rebuilt on each call and the folder is made only when absent.
        if(null == sdPath) {
            return null;
        }

        String tempPath = sdPath.getPath()+File.separator+tempFile;
        File tPath = new File(tempPath);
        if (!tPath.exists()) {
            tPath.mkdirs();
        }
        return tPath;
    }

    @Override
    public File getSDPath() {
        return Tools.getSDRootDir();
    }

    @Override
    public File fileInputNewGenerateFile(InputStream inStream,
            String fileExtension) {
        if (null == inStream) {
            return null;
        }

        // The extension must be non-blank, or generateFilePath gives null. A failed copy is
        // logged and null is returned.
        File file = generateFilePath(fileExtension);
        if (null == file) {
            return null;
        }

        try {
            FileUtils.copyInputStreamToFile(inStream, file);
        } catch (IOException e) {
            Logger.w(TAG, "fileInputNewGenerateFile:" + e.getMessage());
            return null;
        }

        return file;
    }

    @Override
    public File fileInputNewGenerateFile(File sourceFile) {

        if (null == sourceFile) {
            Logger.w(TAG,"fileInputNewGenerateFile sourceFile is null ");
            return null;
        }

        if(!sourceFile.exists()) {
            Logger.w(TAG,"fileInputNewGenerateFile sourceFile not exist ");
            return null;
        }

        if(sourceFile.isDirectory()){
            Logger.w(TAG,"fileInputNewGenerateFile sourceFile is Directory  ");
            return null;
        }
        String sFileName = sourceFile.getName();
        int pointPos = sFileName.lastIndexOf(".");
        String fileExtension = "";
        // The extension is the text after the last dot: "photo.jpg" gives "jpg", while "notes" and
        // "notes." give "". generateFilePath then returns null, so such files are not copied.
        if( pointPos < 0) {
            fileExtension = "";
        }
        else {
            fileExtension = sFileName.substring(pointPos+1,+sFileName.length());
        }

        File dFile = generateFilePath(fileExtension);
        if (null == dFile) {
            return null;
        }
        if( fileChannelCopy(sourceFile, dFile)) {
            return dFile;
        }
        return null;
    }

    @Override
    public boolean fileChannelCopy(File s, File t){
        // True only when FileUtils.copyFile returns without IOException; other runtime exceptions
        // are not caught here.
        boolean bExcep = false;
        try {
            FileUtils.copyFile(s,t);
            bExcep = true;
        } catch (IOException e) {
            Logger.w(TAG,"fileChannelCopy "+e.getMessage());
        }
        return bExcep;
    }

    @Override
    public File generateFilePath(String fileExtension) {
        if(null == fileExtension || fileExtension.trim().length() == 0)
        {
            return null;
        }
        File tempDir = getTempDir();
        if (null == tempDir) {
            return null;
        }

        // Example: extension "jpg" gives <temp>/<random UUID>.jpg, made empty on disk by
        // createNewFile; its boolean result is not used, so a file that already exists under that
        // name is still returned.
        File newFile = new File(tempDir.getPath() + File.separator
                + generateUniqueFileName(fileExtension));

        try {
            newFile.createNewFile();
        } catch (IOException e) {
            Logger.w(TAG, "generateFilePath:" + e.getMessage());
            return null;
        }

        return newFile;

    }

    @Override
    public String generateUniqueFileName(String fileExtension) {
        UUID uuid = UUID.randomUUID();
        String result = "";
        if( null != fileExtension && fileExtension.trim().length() != 0 )
        {
            // The extension is trimmed, so " png " gives "<uuid>.png"; null or blank gives the
            // bare 36-character UUID text.
            result = uuid.toString() + "." + fileExtension.trim();
        }
        else
        {
            result = "" + uuid.toString();
        }

        return result;
    }

    @Override
    public String getUniqName(String newName, String suffix) {
        String unique = newName;
        int i = 1;
        // newName is a path without the suffix. When isEndWithCount accepts the current name,
        // everything from its last "(" on is replaced by "(i)" and i rises; otherwise "(i)" is
        // appended without raising i. If "a.txt" and "a(1).txt" exist, the name goes a, a(1), a(1)
        // again with i now 2, then a(2), provided isEndWithCount accepts "a(1)".
        while (new File(unique + suffix).exists()) {
            if (RegexUtil.isEndWithCount(unique)) {
                int begin = unique.lastIndexOf("(");
                String start = unique.substring(0, begin);
                unique = start + "(" + i + ")";
                i++;
            } else {
                unique = unique + "(" + i + ")";
            }
        }
        return unique + suffix;
    }

    @Override
    public String getAbulmString(Context context) {
        String packageName = context.getPackageName();
        if (packageName != null) {
            String appDirPath = null;
            // Returns null when the package name is null or on API level below 8. The public DCIM
            // folder is returned when it exists as a directory. Otherwise <SD root>/<package>, or
            // <data dir>/<package> without an SD root, is made with a single-level mkdir, and its
            // path is returned whether or not that succeeded.
            if (Build.VERSION.SDK_INT >= 8) {
                File appDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (appDir != null && appDir.exists() && appDir.isDirectory()) {
                    return appDir.getAbsolutePath();
                } else if (getSDPath() != null) {
                    appDirPath = getSDPath().getAbsolutePath() + File.separator
                            + packageName;
                    appDir = new File(appDirPath);
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                } else {
                    appDirPath = Environment.getDataDirectory().getAbsolutePath()
                            + File.separator + packageName;
                    appDir = new File(appDirPath);
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                }
                return appDirPath;
            }
        }
        return null;
    }

    /**
     * 依据文件名构造缓存文件名，作为缓存文件的名称（带路径）
     *
     * @param fileName
     *            文件名
     * @return 返回缓存文件路径
     */
    @Override
    public String getCachePhotoPath(String fileName) {
        File tempDir = getTempDir();
        // "" rather than null, as MafFileUtil gives when no implementation is set; callers pass it
        // straight to new File.
        if (null == tempDir) {
            return "";
        }
        String path = tempDir.getAbsolutePath() + File.separator
                + IMAGE_CACHE_FOLDER;
        // fileName must not be null. Separators and every dot are removed, so "a/b.jpg" becomes
        // "abjpg" under <temp>/cacheImage; that folder is not created here.
        fileName = fileName.replace(File.separator, "");
        fileName = fileName.replace(".", "");
        return path + File.separator + fileName;
    }

}
