/*
 * Writes each drained log batch to a rotating set of files named storageName.0 to
 * storageName.(n-1) under the storage directory. saveLog appends to currentFile while the batch
 * still fits. Otherwise createCurrentFile looks for a numbered file that is missing or still has
 * room; when all are full, it recreates the file at the cycle index. generateFile reports the
 * chosen file's length and each new file back through the ICycleIndexRecord callbacks. The cycle
 * index is persisted in SharedPreferences, so rotation resumes from the same place after a
 * restart.
 */
package com.nd.smartcan.commons.util.logger.asynLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.looperThread.AsyCycleConstant;
import com.nd.smartcan.commons.util.looperThread.outInterface.IBuffer;
import com.nd.smartcan.commons.util.looperThread.outInterface.IDataSave;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.commons.util.system.io.FileIOUtils;
import com.nd.smartcan.commons.util.system.io.FileUtils;

import java.io.File;
import java.util.Map;

/**
 * 日志持久化实现
 */
public class LogSaveImp implements ICycleIndexRecord,IDataSave {
    private static final String TAG = LogSaveImp.class.getSimpleName();
    private Context mContext ;
    private int mSingleStorageNumber; // 一个总的存储文件的个数
    private int mSingleStorageSize; // 每一个存储文的大小
    private String mStorageDir; // 存储根目录
    private String mStorageName; // 存储文件名
    private String mSharedPreferencesKey; // 及存储的key
    private Map extend = null;
    private long index = 0;
    /**
     * Characters written to currentFile; setExistFileLength resets it whenever a file is chosen.
     */
    private long haveWrite = 0;
    /**
     * Number of the file to overwrite next once every numbered file is full; it stays in the range
     * 0 to mSingleStorageNumber-1.
     */
    private int cycleIndex = 0;
    private Object lock = new Object();
    private File currentFile = null;
    private SharedPreferencesUtil mSharedPreferencesUtil = null ;
    private boolean mHasGetCycleIndex = false ;

    @Override
    public void setConfigParam(Context context, int singleStorageNumber, int singleStorageSize, String storageDir, String storageName, Map extend) {
        mContext = context.getApplicationContext() ;
        mSingleStorageNumber = singleStorageNumber;
        mSingleStorageSize = singleStorageSize;
        mStorageDir = storageDir;
        mStorageName = storageName;
        this.extend = extend;

        if (singleStorageNumber <= 0) {
            mSingleStorageNumber = AsyCycleConstant.DEFAULT_STORAGE_NUMBER;
        }

        // Sizes below AsyCycleConstant.DEFAULT_STORAGE_SIZE are replaced by a fixed 102400.
        if (mSingleStorageSize < AsyCycleConstant.DEFAULT_STORAGE_SIZE) {
            mSingleStorageSize = 102400;
        }
    }

    @Override
    public boolean saveLog(IBuffer buff) {
        Log.d(TAG, "---------------------日志触发一次存储------------------------- " +index ++);

        if (buff == null || buff.isEmpty()) {
            return false;
        }
        synchronized (lock) {
            String data = buff.toString();
            long length = data.length();
            boolean needNewFile = false;
            // The open file is reused only if this batch keeps it strictly below the limit. On the
            // first call currentFile is null, so a file is always chosen.
            if (haveWrite + length < mSingleStorageSize && currentFile != null) {
                needNewFile = false;
            } else {
                needNewFile = true;
            }

            if (!needNewFile) {
                haveWrite += length;
                return FileIOUtils.writeFileFromString(currentFile, data, true);
            } else {
                // Must run before createCurrentFile, because generateFile may call addCycleIndex,
                // which needs the loaded index and the preferences helper to persist it.
                initCycleIndex() ;
                currentFile = null;
                // The size passed down is the room this batch needs. With a limit of 2097152 and a
                // batch of 1000 characters, an existing file is reused only if it is at most
                // 2096152 long. Math.max keeps the value at least 1 when one batch is larger than
                // the limit.
                currentFile = createCurrentFile(mStorageDir, mStorageName, (int) Math.max(1, mSingleStorageSize - length), mSingleStorageNumber, this);
                if (!FileUtils.isFileExists(currentFile)) {
                    return false;
                }
                // generateFile has just set haveWrite to the chosen file's existing length, so the
                // batch is added on top of it.
                haveWrite += length;
                return FileIOUtils.writeFileFromString(currentFile, data, true);
            }
        }
    }

    /**
     * Returns storageDir/storageName if it exists and is no longer than singleStorageSize, and
     * creates it if it is absent. If it is too long, it is either recreated empty (deleteOldFile)
     * or null is returned so the caller tries the next name.
     */
    static File generateFile(String storageDir, String storageName, int singleStorageSize, boolean deleteOldFile, ICycleIndexRecord callBack) {
        if (TextUtils.isEmpty(storageDir) || TextUtils.isEmpty(storageName) || singleStorageSize <= 0) {
            Log.e(TAG, "generateFile fail, please check mStorageDir mStorageName and mSingleStorageSize");
            return null;
        }
        String dir = storageDir;
        File currentFile = null;
        String name = storageName;
        String filePath = dir + File.separator + name;
        if (FileUtils.isFileExists(filePath)) {
            currentFile = new File(filePath);
            long fileSize = currentFile.length();
            if (fileSize <= singleStorageSize) {
                if (callBack != null) {
                    callBack.setExistFileLength(fileSize);
                }
                return currentFile;
            } else {
                if (deleteOldFile) {
                    if (FileUtils.createFileByDeleteOldFile(filePath)) {
                        if (callBack != null) {
                            callBack.setExistFileLength(0);
                            callBack.addCycleIndex(1);
                        }
                        currentFile = new File(filePath);
                    } else {
                        currentFile = null;
                    }
                } else {
                    currentFile = null;
                }
            }
        } else {
            boolean createSuc = FileUtils.createOrExistsFile(filePath);
            if (createSuc) {
                if (callBack != null) {
                    callBack.setExistFileLength(0);
                    callBack.addCycleIndex(1);
                }
                currentFile = new File(filePath);
            } else {
                currentFile = null;
            }
        }

        return currentFile;
    }

    public static File createCurrentFile(String storageDir, String storageName, int singleStorageSize, int singleStorageNumber, ICycleIndexRecord reCord) {
        if (reCord == null) {
            Log.e(TAG, "createCurrentFile fail, please check ICycleIndexRecord");
            return null;
        }

        File currentFile = null;
        // Takes the first numbered file that is missing or has room; creating a new file also
        // advances the cycle index. When all are full, the file at getCycleIndex() is recreated
        // and the index moves on: with 10 files and index 3, storageName.3 is emptied and the
        // index becomes 4.
        for (int i = 0; i < singleStorageNumber; i++) {
            currentFile = generateFile(storageDir, storageName + "." + i, singleStorageSize, false, reCord);
            if (currentFile != null) {
                return currentFile;
            }
        }

        // 到底删除旧文
        currentFile = generateFile(storageDir, storageName + "." + reCord.getCycleIndex(), singleStorageSize, true, reCord);
        return currentFile;

    }

    private void initCycleIndex(){
        if(!mHasGetCycleIndex){
            mSharedPreferencesKey = mStorageDir + File.separator + mStorageName ;
            mSharedPreferencesUtil = new SharedPreferencesUtil(mContext) ;
            // The index is stored under dir/name, so each storage location rotates on its own; it
            // starts at 0 when nothing is stored yet.
            cycleIndex = mSharedPreferencesUtil.getInt(mSharedPreferencesKey,0);
            Log.d(TAG, "SharedPreferencesUtil key = "+mSharedPreferencesKey+",初始化 cycleIndex = "+cycleIndex);
            mHasGetCycleIndex = true ;
        }
    }

    @Override
    public void addCycleIndex(int step) {
        // Wraps modulo the file count, so 9 + 1 with 10 files gives 0. Before initCycleIndex has
        // run, the new value is kept only in memory.
        cycleIndex = (cycleIndex + step) % mSingleStorageNumber;
        if(mSharedPreferencesUtil != null){
            mSharedPreferencesUtil.putInt(mSharedPreferencesKey,cycleIndex) ;
        }
    }

    @Override
    public int getCycleIndex() {
        return cycleIndex;
    }

    @Override
    public void setExistFileLength(long len) {
        haveWrite = len;
    }

    @Override
    public String getName() {
        return "LogSaveImp";
    }
}
