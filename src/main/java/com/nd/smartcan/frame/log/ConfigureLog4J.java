/*
 * Holds the process-wide logging settings (root level, appenders, file name, size and backup
 * limits, patterns) in one lazily created singleton, and passes the real work to pluggable
 * ILogConfigurator and ILogger objects. Callers are expected to call init with a Context first,
 * which fixes the smartcan directory and the log file path. They then call configure, which
 * re-reads an optional log.properties from that directory and runs the configurator. Setters only
 * change fields; nothing takes effect until the configurator reads them. The class also packs
 * rotated log files into a zip archive and reports which Android versions cannot run log4j2.
 */
package com.nd.smartcan.frame.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.asynLog.LogUtil;
import com.nd.smartcan.commons.util.logger.asynLog.PrinterLogHelper;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@Deprecated
public class ConfigureLog4J {
    private static final String TAG = "ConfigureLog4J";
    // default Properties
    private static final String LOG_PROPERTIES = "log.properties";
    private static final String LOG_ALL = "ALL";
    private static final String DEFAULT_LOG_FILE_NAME = "smartcan.log";
    private static final String ZIP_EXT = ".zip";
    private static final String SMARTCAN_DIR_NAME = "smartcan";
    private static final String LOG_DIR_NAME = "logs";
    private String mRootLevel = LOG_ALL;
    /**
     * File-appender layout in log4j pattern syntax: date, priority and category, then the message
     * and a line break; the strategy class name after the category is literal text, not a
     * conversion.
     */
    private String mFilePattern = "%d - [%p::%c::com.nd.smartcan.frame.log.LoggerStrategyLog4J] - %m%n";
    private String mLogCatPattern = "%m%n";
    private String mFileName = "android-log4j.log";
    private int mMaxBackupSize = 5;
    /**
     * 512 * 1024 = 524288 bytes, matching the "512KB" text default below; the two fields are set
     * separately and are not kept in step.
     */
    private long mMaxFileSize = 512L * 1024L;
    private String mMaxFileSizeStr = "512KB";
    private boolean mUseLogCatAppender = true;
    private boolean mUseFileAppender = true;
    private static final String PROPERTY_LEVEL = "Level";
    private static final String PROPERTY_MAX_BACKUP_SIZE = "MaxBackupSize";
    private static final String PROPERTY_MAX_FILE_SIZE = "MaxFileSize";
    private static final String PROPERTY_USE_FILE_APPENDER = "UseFileAppender";
    private static final String PROPERTY_USE_LOG_CAT_APPENDER = "UseLogCatAppender";
    private static final long MAX_FILE_SIZE = 512L * 1024L;
    private static final int BUFFER = 1024;
    Context mContext;
    File mSmartcanFileDir;
    ILogConfigurator logConfigurator = null;
    /**
     * Defaults to DefaultLogger, so getLogger returns null only if setLogger is handed null.
     */
    ILogger mLogger = new DefaultLogger();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ConfigureLog4J mInstance;

    /**
     * Starts with every level enabled, logcat output on and file output off; a log.properties file
     * or the setters may change these later.
     */
    private ConfigureLog4J() {
        setRootLevel_All();
        setUseFileAppender(false);
        setUseLogCatAppender(true);
    }

    public static ConfigureLog4J getInstance() {
        if (mInstance == null) {
            synchronized (ConfigureLog4J.class) {
                if (mInstance == null) {
                    mInstance = new ConfigureLog4J();
                }
            }
        }
        return mInstance;
    }

    public void setLogConfigurator(ILogConfigurator logConfigurator) {
        this.logConfigurator = logConfigurator;
    }

    public ILogConfigurator getLogConfigurator() {
        return logConfigurator;
    }

    public void setLogger(ILogger mLogger) {
        this.mLogger = mLogger;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    /**
     * Must run before configure and moveBackupLogsToZipFile, because both resolve files against
     * mSmartcanFileDir, which stays null until here. The log file becomes <external files
     * dir>/smartcan/logs/smartcan.log.
     */
    public void init(Context context) {
        mContext = context;
        File smartcanDir = context.getExternalFilesDir(SMARTCAN_DIR_NAME);
        mSmartcanFileDir = smartcanDir;
        File dir = new File(smartcanDir + File.separator + LOG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mFileName = dir.getAbsolutePath() + File.separator + DEFAULT_LOG_FILE_NAME;
    }

    /**
     * The properties file sits directly in the smartcan directory, not in its logs subdirectory,
     * and when present it overrides whatever setters applied earlier.
     */
    private void loadDefaultFileConfigure() {
        Log.d(TAG, "loadDefaultFileConfigure start");
        File configureFile = new File(mSmartcanFileDir, LOG_PROPERTIES);
        if (configureFile.exists()) {
            Log.w(TAG, "存在配置文件，强制加载文件：" + configureFile.getAbsolutePath()); // 存在配置文件，强制加载文件
            loadConfigure(configureFile.getAbsolutePath());
        } else {
            Log.d(TAG, "no configFile");
        }

        Log.d(TAG, "loadDefaultFileConfigure end");
    }

    private void loadConfigure(String filePath) {
        Log.d(TAG, "loadConfigure start");
        File configureFile = new File(filePath);
        if (configureFile.exists()) {
            Properties properties = new Properties();
            try {
                FileInputStream in = new FileInputStream(configureFile);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }

                String level = properties.getProperty(PROPERTY_LEVEL);
                setRootLevel(level, mRootLevel);

                // Boolean.parseBoolean yields false for a missing key, so a properties file that
                // omits either appender key switches that appender off rather than keeping the
                // current setting.
                boolean logcatAppender = Boolean.parseBoolean(properties.getProperty(PROPERTY_USE_LOG_CAT_APPENDER));
                boolean fileAppender = Boolean.parseBoolean(properties.getProperty(PROPERTY_USE_FILE_APPENDER));
                setUseFileAppender(fileAppender);
                setUseLogCatAppender(logcatAppender);
                String _stateBackupSize = properties.getProperty(PROPERTY_MAX_BACKUP_SIZE);
                // The current backup count is passed to StringUtils as the value to use when the
                // property is missing or not a number.
                setMaxBackupSize(StringUtils.parseStringToInt(_stateBackupSize, mMaxBackupSize));
                // This is the String overload, so only mMaxFileSizeStr changes; the byte count in
                // mMaxFileSize keeps its old value.
                setMaxFileSize(properties.getProperty(PROPERTY_MAX_FILE_SIZE));

            } catch (IOException e) {
                Log.e(TAG, "loadConfigure:" + e.getMessage());
            }
        }
        Log.d(TAG, "loadConfigure end");
    }

    /**
     * Synchronized so two threads cannot interleave reloading the file and running the
     * configurator. Exceptions from logging the settings or from the configurator are caught and
     * logged rather than thrown.
     */
    public synchronized void configure() {
        long t = System.currentTimeMillis();
        Log.d(TAG, "configure start");

        loadDefaultFileConfigure();
        try {
            Log.d(TAG, "isUseLogCatAppender=" + isUseLogCatAppender());
            Log.d(TAG, "isUseFileAppender=" + isUseFileAppender());
            Log.d(TAG, "FileName=" + mFileName);
            Log.d(TAG, "MaxFileSize=" + mMaxFileSize);
            Log.d(TAG, "MaxBackupSize=" + mMaxBackupSize);

            Log.d(TAG, "RootLevel=" + this.mRootLevel);

            if (null != logConfigurator) {
                logConfigurator.configure();
            }
        } catch (Exception e) {
            Log.e(TAG, "日志配置失败，请先调用init。错误：" + e.getMessage());
        }

        Log.d(TAG, "configure end,用{" + (System.currentTimeMillis() - t) + "}毫秒================");
    }

    /**
     * 设置日志文件最大大小，单位字节
     */
    public void setMaxFileSize(long maxFileSize) {
        this.mMaxFileSize = maxFileSize;
    }

    /**
     * Stores the size as text for the configurator to read; it does not update the numeric
     * mMaxFileSize.
     */
    public void setMaxFileSize(String maxFileSize) {
        this.mMaxFileSizeStr = maxFileSize;
    }

    public String getMaxFileSizeStr() {
        return mMaxFileSizeStr;
    }

    public void setLogCatPattern(String pattern) {
        this.mLogCatPattern = pattern;
    }

    public boolean isUseFileAppender() {
        return mUseFileAppender;
    }

    /**
     * Sets the level on PrinterLogHelper only; mRootLevel and the configurator are left untouched.
     */
    @Deprecated
    public void setRootLevel(String rootLevel) {
        PrinterLogHelper.setLogLevel(rootLevel);
    }

    /**
     * The configurator decides the resulting level from the requested and previous values; with no
     * configurator set, the call does nothing and mRootLevel keeps its value.
     */
    public void setRootLevel(String rootLevel, String lastRootLevel) {
        if (null != logConfigurator) {
            this.mRootLevel = logConfigurator.setRootLevel(rootLevel, lastRootLevel);
        }
    }

    public void setRootLevel_All() {
        this.mRootLevel = LOG_ALL;
    }

    public long getMaxFileSize() {
        return mMaxFileSize;
    }

    public int getMaxBackupSize() {
        return mMaxBackupSize;
    }

    public String getFilePattern() {
        return mFilePattern;
    }

    public void setUseFileAppender(boolean useFileAppender) {
        mUseFileAppender = useFileAppender;
    }

    public void setMaxBackupSize(int maxBackupSize) {
        this.mMaxBackupSize = maxBackupSize;
    }

    public void setFilePattern(String pattern) {
        this.mFilePattern = pattern;
    }

    /**
     * 是否使用LogCat Appender
     */
    public void setUseLogCatAppender(boolean useLogCatAppender) {
        mUseLogCatAppender = useLogCatAppender;
    }

    /**
     * 是否使用LogCat Appender
     */
    public boolean isUseLogCatAppender() {
        return mUseLogCatAppender;
    }

    public <T> void setLevel(String name, String level) {
        if (null != logConfigurator) {
            logConfigurator.setLevel(name, level);
        }
    }

    public String getRootLevel() {
        return mRootLevel;
    }

    public String getLogCatPattern() {
        return mLogCatPattern;
    }

    public String getFileName() {
        return mFileName;
    }

    public void canConfigure(boolean canConfigure) {
        if (null != logConfigurator) {
            logConfigurator.canConfigure(canConfigure);
        }
    }

    /**
     * Delegates to LogUtil with the application context from AppContextUtils, so it does not
     * depend on init having run.
     */
    public boolean moveBackupLogs(String targetPath) throws IOException {
        return LogUtil.moveBackupLogs(targetPath, AppContextUtils.getContext().getApplicationContext());
    }

    /**
     * Picks files in the logs directory whose names start with smartcan.log, so the live file and
     * rotated backups such as smartcan.log.1 all go into the archive. Returns false when the
     * directory cannot be listed (listFiles gives null) or when nothing matches.
     */
    public boolean moveBackupLogsToZipFile(String destZipFile) throws IOException {
        Log.d(TAG, "moveBackupLogsToZipFile start");
        File configFile = new File(mSmartcanFileDir, LOG_DIR_NAME);
        File[] smartcanFiles = configFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(DEFAULT_LOG_FILE_NAME);
            }
        });
        boolean done = false;
        if (smartcanFiles != null) {
            done = zipFile(smartcanFiles, destZipFile);
            // Only names with a dot after smartcan.log are deleted, so the live smartcan.log stays
            // on disk. This loop runs whenever zipFile returns, whatever value it returned; an
            // IOException from zipFile skips it.
            for (File file : smartcanFiles) {
                if (file.getName().startsWith(DEFAULT_LOG_FILE_NAME + ".")) {
                    Log.d(TAG, "delete File:" + file.getName());
                    file.delete();
                }
            }
        }
        Log.d(TAG, "moveBackupLogsToZipFile end");
        return done;
    }

    /**
     * Builds parentDir/prefix[_index]suffix and recurses with index+1 until the path is free. With
     * prefix "log" and suffix ".zip", index 0 tries log.zip, then log_1.zip, log_2.zip and so on;
     * an index below 1 adds no number.
     */
    private synchronized String getNotExistsFileName(String parentDir, String fileNamePrefix, int index, String fileNameSuffix) {
        String fileName = parentDir + File.separator + fileNamePrefix;
        if (index >= 1) {
            fileName += "_" + index;
        }
        fileName += fileNameSuffix;
        Log.d(TAG, "getNotExistsFileName, fileName=" + fileName);
        if (new File(fileName).exists()) {
            return getNotExistsFileName(parentDir, fileNamePrefix, index + 1, fileNameSuffix);
        } else {
            return fileName;
        }
    }

    /**
     * Returns false without creating anything when there are no files or the destination is empty.
     * Each entry is named by the bare file name, so the archive is flat; content is copied in
     * 1024-byte chunks.
     */
    private boolean zipFile(File[] needZipFiles, String destZipFile) throws IOException {
        Log.d(TAG, "zipFile start");
        if (null == needZipFiles || needZipFiles.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(destZipFile)) {
            return false;
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZipFile));
        byte data[] = new byte[BUFFER];
        for (int i = 0; i < needZipFiles.length; i++) {
            File file = needZipFiles[i];
            ZipEntry entry = new ZipEntry(file.getName());
            entry.setSize(file.length());
            entry.setTime(file.lastModified());
            zos.putNextEntry(entry);
            int count;
            InputStream bis = new BufferedInputStream(new FileInputStream(file));
            while ((count = bis.read(data, 0, BUFFER)) != -1) {
                zos.write(data, 0, count);
            }
            bis.close();
            Log.d(TAG, "zipFile fileName=" + file.getName());
        }
        zos.close();
        Log.d(TAG, "zipFile end");
        return true;
    }

    /**
     * 当前系统版本是否不支持log4j2
     */
    public boolean isLog4j2Unsupported() {
        // API 26 (Oreo) and above, or 17 (Jelly Bean MR1) and below, count as unsupported; levels
        // 18 to 25 return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

}
