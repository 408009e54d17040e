/*
 * Stores issue data for one module under the app cache folder. Each issue is a folder named by its
 * creation time, holding a core file plus an extends subfolder for logcat, thread dumps and
 * strategy files. Subclasses supply the module name, core file name and QCType, and may override
 * the other names and the .txt suffix. Callers create an issue folder, write into it through the
 * save methods, then zip the extends subfolder into extends.zip.
 */
package com.nd.apm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torsavio.smartbaseutils.utils.FileUtil;
import com.torsavio.smartbaseutils.utils.ZipUtils;
import com.nd.apm.MafLog;
import com.nd.apm.QCType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class SceneFileManager {

    protected abstract String getModuleName();
    protected String getLogcatFileName() { return "logcat";}
    protected String getThreadFileName() { return "threads";}

    protected String fileFormat() { return ".txt";}
    protected abstract String getCoreFileName();
    protected String extendsFolderPath() { return "extends" + File.separator; }
    protected String strategyFolderPath() { return "strategy" + File.separator; }


    private String APM_DATABASE_CURSOR_FILE = "database-cursor";
    protected abstract QCType getType();
    public File createNewIssue(Context context) {
        // The folder name is the current time in milliseconds, so two issues created in the same
        // millisecond map to the same folder.
        return new File(getModuleFolder(context), String.valueOf(System.currentTimeMillis()));
    }

    public File getModuleFolder(Context context) {
        return new File(FileUtil.getAppCacheFile(context), getModuleName());
    }

    public String readCoreContent(File issue) {
        return FileUtil.read2File(new File(issue, File.separator + getCoreFileName() + fileFormat()));
    }

    public void saveCoreInfo(Context context, String parentPath, String content) throws IOException {
        FileUtil.write2File(FileUtil.createNewFile(context, parentPath, getCoreFileName(), fileFormat()), content);
    }

    /**
     * 控制日志的大小
     */
    public void saveLogcat(Context context, String parentPath) throws IOException {
        MafLog.saveLogcat(FileUtil.createNewFile(context, parentPath + File.separator + extendsFolderPath(), getLogcatFileName(), fileFormat()).getAbsolutePath(), 500);
    }

    public File createThreadFile(Context context, String parentPath) throws IOException {
        return FileUtil.createNewFile(context, parentPath + File.separator + extendsFolderPath(), getThreadFileName(), fileFormat());
    }

    protected void saveStrategyFile(Context context, String parentPath, String fileName, String content, QCType qcType) throws IOException {
        // Only strategies for this module's type, or those tagged NONE, are written; all others
        // are dropped without notice.
        if(qcType == getType() || qcType == QCType.NONE) {
            if (fileName.length() > 20) {
                fileName = fileName.substring(0, 20);
            }

            //对于文件，保存的信息可能多一些
            String contentContent = APM_DATABASE_CURSOR_FILE.equals(fileName) ? content : content.length() > 500 ? content.substring(0, 500) : content;
            FileUtil.write2File(FileUtil.createNewFile(context, parentPath + File.separator + extendsFolderPath() + File.separator + strategyFolderPath(), fileName, fileFormat()), contentContent);
        }
    }

    public ArrayList<File> getIssueArray(Context context) {
        //cache/appPackageName/fileName/init_from_time
        File[] currentModuleDir = new File(FileUtil.getAppCacheFile(context), getModuleName()).listFiles();
        // listFiles returns null when the module folder is missing or is not a directory, so an
        // empty list is returned then; entry order is whatever the file system reports.
        if(currentModuleDir == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(currentModuleDir));
    }

    //在current目录下，返回压缩好的 extendsZip
    public String zipExtends(File current) throws Exception{
        String src = current.getAbsolutePath() + File.separator + extendsFolderPath();
        String des = current.getAbsolutePath() + File.separator + extendFileName();
        // Packs everything under extends/ into extends.zip beside it, the same file getExtendsZip
        // points to.
        ZipUtils.zipFiles(src, des);
        return des;
    }

    public File getExtendsZip(File current) {
        return new File(current, File.separator + extendFileName());
    }
    public String getExtendsZipX(File current, String fileId) {
        StringBuffer sb = new StringBuffer();
        if (current != null) {
            // The name joins the issue folder name's hash, the file ID if given, and the current
            // time; for example hash -123, ID "ab" and time 1700 give "-123ab1700.zip".
            int code = current.getName().hashCode();
            sb.append(code);
        }
        if (!TextUtils.isEmpty(fileId)) {
            sb.append(fileId);
        }
        sb.append(System.currentTimeMillis()).append(".zip");
        return sb.toString();
    }
    //一个模块，最多允许多少个策略
    protected int allowUserStrategySize() {
        return 5;
    }
    protected String extendFileName() { return "extends.zip"; }
}
