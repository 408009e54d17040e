package com.nd.android.coresdk.message.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.repair.RepairTools;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.common.tools.IMFileUtils;
import com.nd.android.coresdk.common.tools.IMSharedPreferenceUtils;
import com.nd.android.coresdk.common.tools.RxUtils;
import com.nd.android.coresdk.common.tools.SystemAndAppInfoUtil;
import com.nd.android.coresdk.message.messageComplete.MessageCompleteManager;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.sdp.im.common.utils.storage.StorageUtils;

import java.io.File;

/**
 * 消息表checker
 */

public class MessageTableChecker {

    /**
     * Last app version code for which the check finished; 0 means none yet.
     */
    private static final String KEY_LAST_CHECK_VERSION = "KEY_LAST_CHECK_VERSION";

    /**
     * A non-zero value is the duration stored by setRepairFlag; 0 means no repair is pending.
     */
    public static final String KEY_NEED_REPAIR_DB = "KEY_NEED_REPAIR_DB";

    /**
     * 1 replaces the database named by the current uri, any other positive value replaces the
     * default database, and 0 does nothing.
     */
    public static final String KEY_COPY_BROKEN_DB = "KEY_COPY_BROKEN_DB";

    /**
     * 根据flag修复数据库
     */
    public static boolean repair() {
        // 0 is the no-repair value, so a flag set with 0 is ignored. Setting the flag back to 0
        // makes the repair run once, and maxInboxIdLastTime is reset to 0 alongside it.
        long duration = IMSharedPreferenceUtils.getLong(KEY_NEED_REPAIR_DB, 0);
        if (duration != 0) {
            LogProxy.d("DB_REPAIR", "repair");
            RepairTools.startRepair();
            IMSharedPreferenceUtils.saveLong("COMPLETE_DURATION", duration);
            IMSharedPreferenceUtils.saveLong("maxInboxIdLastTime", 0);
            IMSharedPreferenceUtils.saveLong(KEY_NEED_REPAIR_DB, 0);
            return true;
        }
        return false;
    }

    public static void QATest() {
        // The flag is cleared whatever the copy result, so the test runs at most once per setting;
        // the version is reset only after a successful copy.
        int type = IMSharedPreferenceUtils.getInt(KEY_COPY_BROKEN_DB, 0);
        if (type > 0) {
            LogProxy.d("DB_REPAIR", "QA TEST");
            boolean copyResult = copyBrokenDb(type);
            if (copyResult) {
                Context context = IMSDKGlobalVariable.getContext();
                // With type 1 the default database file is also deleted once the user database has
                // been replaced.
                if (type == 1) {
                    File defaultDb = context.getDatabasePath(IMSDKGlobalVariable.getDefaultDbName());
                    IMDbUtils.deleteDbFile(defaultDb);
                }
                IMSharedPreferenceUtils.saveInt(KEY_LAST_CHECK_VERSION, 0);
            }
            IMSharedPreferenceUtils.saveInt(KEY_COPY_BROKEN_DB, 0);
        }
    }

    /**
     * An equal stored version code means this version was already checked. Otherwise the check
     * runs later on an IO thread and the caller does not wait for it.
     */
    public static void integrityCheck(final SQLiteDatabase db) {
        final int lastCheckedVersionCode = IMSharedPreferenceUtils.getInt(KEY_LAST_CHECK_VERSION, 0);
        final int versionCode = SystemAndAppInfoUtil.getAppVersionCode(IMSDKGlobalVariable.getContext());

        if (versionCode == lastCheckedVersionCode) {
            LogProxy.d("DB_REPAIR", "integrityCheck:already checked by same version code:" + versionCode);
            //同一版本号只执行一次
            return;
        }

        RxUtils.runOnIo(new RxUtils.RxIOAction() {
            @Override
            public void call() {
                startCheck(versionCode, db);
            }
        });
    }

    //在IO线程中执行
    private static void startCheck(int versionName, SQLiteDatabase db) {
        // Rows before an "ok" row are gathered as comma-separated errors; a healthy database
        // returns only "ok", leaving the buffer empty. When an exception occurs the version is not
        // saved, so the check runs again on the next call.
        LogProxy.d("DB_REPAIR", "start integrity_check");
        Cursor cursor = null;
        try {
            StringBuilder error = new StringBuilder();
            //积累所有错误
            cursor = db.rawQuery("pragma integrity_check", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String result = cursor.getString(0);
                    //遇到ok时结束循环
                    if ("ok".equalsIgnoreCase(result)) {
                        break;
                    } else {
                        error.append(result).append(",");
                    }
                }
            }

            if (!TextUtils.isEmpty(error.toString())) {
                String message = "integrity_check failed for user:" + IMSDKGlobalVariable.getCurrentUri() + ",error:" + error.toString();
                LogProxy.e("DB_REPAIR", message);
                ErrorUtils.uploadError("coresdk-impl", 1, message);
                // The repair flag carries how far back the stored messages reach, from
                // getCompleteDuration.
                setRepairFlag(getCompleteDuration(db));
            }
            //存储版本号为已检查
            IMSharedPreferenceUtils.saveInt(KEY_LAST_CHECK_VERSION, versionName);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 设置下次启动修复数据库flag
     */
    public static void setRepairFlag(long plan) {
        LogProxy.d("DB_REPAIR", "setRepairFlag:" + plan);
        IMSDKGlobalVariable.setDbError(true);
        IMSharedPreferenceUtils.saveLong(KEY_NEED_REPAIR_DB, plan);
    }

    private static String getPath(final String db_broken) {
        String absPath = "";
        Context context = IMSDKGlobalVariable.getContext();
        // Returns the path of the named file in the cache directory, or "" when there is no
        // context or the lookup throws.
        if (context != null) {
            try {
                File file = new File(context.getCacheDir(), db_broken);
                absPath = file.getAbsolutePath();
            } catch (Throwable e) {
                return absPath;
            }
        }
        return absPath;
    }

    /**
     * The source is the file "broken" in the cache directory and must exist and be non-empty; the
     * target is deleted first, then overwritten by the copy, whose result is returned. Any
     * failure, a missing SD card included, returns false.
     */
    private static boolean copyBrokenDb(int type) {
        File currentDb;
        Context context = IMSDKGlobalVariable.getContext();
        if (type == 1) {
            currentDb = context.getDatabasePath(IMSDKGlobalVariable.getCurrentUri());
        } else {
            currentDb = context.getDatabasePath(IMSDKGlobalVariable.getDefaultDbName());
        }
        try {
            if (StorageUtils.isSdCardExist()) {
                String tempdbpath = getPath("broken");
                if (TextUtils.isEmpty(tempdbpath)) {
                    return false;
                }
                File fileTemp = new File(tempdbpath);
                if (fileTemp.exists() && fileTemp.length() > 0) {

                    IMDbUtils.deleteDbFile(currentDb);
                    LogProxy.d("DB_REPAIR", "broken db copied");
                    return IMFileUtils.copyFile(tempdbpath, currentDb.getAbsolutePath());
                } else {
                    LogProxy.e("DB_REPAIR", "file not exists: " + tempdbpath);
                    return false;
                }
            } else {
                LogProxy.e("DB_REPAIR", "sd card not found");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The oldest message's time shifted right by 32 bits is used as seconds, and the duration is
     * now in seconds minus that, clamped to MIN_COMPLETE_DURATION..MAX_COMPLETE_DURATION; an
     * oldest message 86400 seconds old gives 86400 before clamping. With no rows, reading the
     * empty cursor throws, firstTime stays 0 and the raw result is the current time in seconds
     * before the clamp.
     */
    private static long getCompleteDuration(SQLiteDatabase db) {
        Cursor c = null;
        long firstTime = 0;
        try {
            c = db.rawQuery("select time from messages order by time asc limit 1", null);
            if (c != null) {
                c.moveToFirst();
                firstTime = c.getLong(0) >> 32;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long result = (System.currentTimeMillis() / 1000 - firstTime);
        if (result < MessageCompleteManager.MIN_COMPLETE_DURATION) {
            result = MessageCompleteManager.MIN_COMPLETE_DURATION;
        } else if (result > MessageCompleteManager.MAX_COMPLETE_DURATION) {
            result = MessageCompleteManager.MAX_COMPLETE_DURATION;
        }

        return result;
    }
}
