/*
 * Reads a UTF-8 text stream and passes the text to the DbDict bound to one database, and asks that
 * same DbDict for version numbers. shareInstance builds one shared manager over DbManager's
 * database on its first call. newInstance builds an unshared manager for any given database. Both
 * kinds send updateDB through readFile and then updateTable.
 */
package com.nd.smartcan.datalayer.db;

import com.nd.smartcan.commons.util.database.DbDict;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库同步类
 */
public class DbConfManager {

    private static final int READ_BUFFER = 1024;

    /**
     * volatile, so the double-checked lock in shareInstance cannot hand another thread a partly
     * built manager.
     */
    private static volatile DbConfManager manager = null;
    private DbDict mDict;

    private DbConfManager(ISQLiteDb db) {
        mDict = DbDict.getInstance(db);
    }

    public static DbConfManager shareInstance() {
        if (manager == null) {
            synchronized (DbConfManager.class) {
                if (manager == null) {
                    manager = new DbConfManager(DbManager.instance().getDb());
                }
            }
        }
        return manager;
    }

    public static DbConfManager newInstance(ISQLiteDb db) {
        return new DbConfManager(db);
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks and then decodes it as UTF-8. Any
     * IOException is logged and yields null, and the finally block closes the stream on every
     * path.
     */
    private String readFile(InputStream inStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[READ_BUFFER];
        int len = -1;
        String result = null;
        try {
            while ((len = inStream.read(buffer, 0, READ_BUFFER)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            inStream.close();
            result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger.w(DbConfManager.this.getClass(), "" + e.getMessage());
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                Logger.w(DbConfManager.this.getClass(), "" + e.getMessage());
            }
        }
        return result;
    }

    public void updateTable(String content) {
        mDict.updateTableDict(content);
    }

    /**
     * A null stream throws NullPointerException at once. A read failure gives null text, which is
     * only logged and leaves the dictionary untouched.
     */
    public void updateDB(InputStream inputStream) {
        if (null == inputStream) {
            throw new NullPointerException();
        }
        String mContent = readFile(inputStream);
        if (mContent != null) {
            updateTable(mContent);
        } else {
            Logger.e(DbConfManager.this.getClass(), "movie table init failed!!!");
        }
    }

    public int getVersion(String strDb) {
        return mDict.getVersion(strDb);
    }

}
