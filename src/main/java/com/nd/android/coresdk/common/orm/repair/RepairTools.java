/*
 * Rebuilds an SQLite database by copying its readable rows into a fresh file and then moving that
 * file onto the original path. startRepair picks the default database, or the current user's
 * database when the default file is missing or empty. copyDatabase creates the temp database
 * through RepairSqlHelper and runs each ICopyAction found by ServiceLoader, each in its own
 * transaction. Actions call copyData, which reads a query into a flat TableData array and
 * reinserts it row by row, binding each value by its real type.
 */
package com.nd.android.coresdk.common.orm.repair;

import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.orm.repair.repairAction.ICopyAction;
import com.nd.android.coresdk.common.tools.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RepairTools {

    public static final String TAG = "DB_REPAIR";

    /**
     * Filled once when the class loads. RepairSqlHelper.onCreate and copyDatabase walk this same
     * list, so the schema built and the data copied come from the same actions in the same order.
     */
    private static final List<ICopyAction> actions = new ArrayList<>();

    static {
        actions.addAll(ServiceLoaderUtils.getFromServiceLoader(ICopyAction.class));
    }

    public static void startRepair() {
        String src = IMSDKGlobalVariable.getDefaultDbName();
        File srcDb = IMSDKGlobalVariable.getContext().getDatabasePath(src);
        // copyDatabase returns false only when the file is absent or empty, so only then does the
        // fallback run; a failed open still counts as done.
        if(!copyDatabase(src, srcDb)){
            LogProxy.w(TAG, "startRepair copyDb fail");
            //默认库不存在时，改为修复当前用户的库
            src = IMSDKGlobalVariable.getCurrentUri();
            srcDb = IMSDKGlobalVariable.getContext().getDatabasePath(src);
            copyDatabase(src, srcDb);
        }
    }

    private static boolean copyDatabase(String src, File srcDb) {

        if (!srcDb.exists() || srcDb.length() <= 0) {
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = IMSDKGlobalVariable.getContext().openOrCreateDatabase(src, Context.MODE_PRIVATE, null, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                    LogProxy.d(TAG, "onCorruption: " + sqLiteDatabase);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            LogProxy.e(TAG, "copyDb openOrCreateDatabase srcdb error="+e.getMessage());
            // Returns true without copying, so startRepair does not fall back to the other
            // database and the source file is left as it was.
            return true;
        }
        // A random name keeps the temp database apart from real ones. Removing any existing file
        // makes RepairSqlHelper see a new file and run onCreate to build the schema.
        String fileName = UUID.randomUUID().toString();
        File fileDb = IMSDKGlobalVariable.getContext().getDatabasePath(fileName);
        if (fileDb.exists()) {
            LogProxy.d(TAG, "startRepair: delete exist temp tempDbFile");
            fileDb.delete();
        }

        if (db != null) {
            SQLiteDatabase newDb = new RepairSqlHelper(IMSDKGlobalVariable.getContext(), fileName, null, 33).getWritableDatabase();
            long totalTime = System.currentTimeMillis();
            try {
                for (ICopyAction action : actions) {
                    // One transaction per action: if an action returns false or throws, only its
                    // own rows roll back, and the next action still runs.
                    newDb.beginTransaction();
                    try {
                        long startTime = System.currentTimeMillis();
                        boolean result = action.copyData(db, newDb);
                        if (result) {
                            newDb.setTransactionSuccessful();
                        }
                        LogProxy.d(TAG, action + " time used: " + (System.currentTimeMillis() - startTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogProxy.e(TAG, "copyDb action.copyData action="+action.getClass().getSimpleName()+" error="+e.getMessage());
                    } finally {
                        newDb.endTransaction();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                LogProxy.e(TAG, "copyDb action.copyData error="+e.getMessage());
            }finally {
                db.close();
                newDb.close();
            }
            LogProxy.d(TAG, "total time used: " + (System.currentTimeMillis() - totalTime));
        }

        LogProxy.d(TAG, "startRepair: delete srcDb size=" + srcDb.length() + ",srcDbFile=" + srcDb.getAbsolutePath());
        // The source is deleted even when some actions failed, and the temp file, holding whatever
        // was copied, is renamed into its place.
        srcDb.delete();
        LogProxy.d(TAG, "startRepair: copy temp tempDbFile to srcDb tempsize=" + fileDb.length() + ",tempDbFile=" + fileDb.getAbsolutePath());
        if (fileDb.exists()) {
            fileDb.renameTo(srcDb);
        }
        return true;
    }


    static List<ICopyAction> getActions() {
        return actions;
    }

    /**
     * Copies every row that sql returns from src into table in dest. The insert is positional, so
     * the query's columns must follow the order of table's columns. For three columns the loop
     * builds "INSERT INTO t VALUES(?,?,?," and setCharAt turns the trailing comma into ')'. An
     * empty result inserts nothing, and failures other than constraint conflicts reach the caller.
     */
    public static void copyData(SQLiteDatabase src, SQLiteDatabase dest, String sql, String table) {

        TableData data = queryTable(src, sql);
        if(data != null){
            LogProxy.d(TAG, sql + ":" + data.row);
            //拼出插入语句格式
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ");
            sb.append(table);
            sb.append(" VALUES(");
            for(int i=0;i<data.column;i++){
                sb.append("?,");
            }
            sb.setCharAt(sb.length()-1, ')');
            insertRows(dest, sb.toString(), data.data, data.row, data.column);
        }
    }

    /**
     * Reads the whole result into memory, row-major: row r, column c sits at col * r + c, so with
     * 3 columns row 2, column 1 is at index 7. Returns null when there are no rows, and the cursor
     * is closed on every path.
     */
    private static TableData queryTable(SQLiteDatabase db, String sql){

        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            int row = cursor.getCount();
            if(row <= 0){
                return null;
            }
            int col = cursor.getColumnCount();
            TableData tableData = new TableData();
            tableData.row = row;
            tableData.column = col;

            tableData.data = new Object[row * col];
            // Windowed cursors report each cell's stored type, so blobs, doubles and longs keep
            // their types for bindRow. A plain cursor yields every value as a string.
            if (cursor instanceof AbstractWindowedCursor) {
                AbstractWindowedCursor windowCursor = (AbstractWindowedCursor)cursor;
                int r = 0;
                while (windowCursor.moveToNext()) {
                    for (int c = 0; c < col; c++) {
                        int index = col * r + c;
                        if(windowCursor.isBlob(c)){
                            tableData.data[index] = windowCursor.getBlob(c);
                        }else if(windowCursor.isFloat(c)){
                            tableData.data[index] = windowCursor.getDouble(c);
                        }else if(windowCursor.isLong(c)){
                            tableData.data[index] = windowCursor.getLong(c);
                        }else if(windowCursor.isNull(c)){
                            tableData.data[index] = null;
                        }else if(windowCursor.isString(c)){
                            tableData.data[index] = windowCursor.getString(c);
                        }else{
                            tableData.data[index] = windowCursor.getString(c);
                        }
                    }
                    r++;
                }
            }else{
                int r = 0;
                while (cursor.moveToNext()) {
                    for (int c = 0; c < col; c++) {
                        //TODO: check type
                        tableData.data[col * r + c] = cursor.getString(c);
                    }
                    r++;
                }
            }
            return tableData;

        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

    }

    //核心就是用SQLiteStatement插入
    private static void insertRows(SQLiteDatabase db, String sql, Object[] data, int row, int col){

        // Returns early if the array is null, the shape is empty, or the array holds fewer than
        // row * col values, so bindRow never reads past its end.
        if(data == null || col <= 0 || row <= 0 || data.length < row * col){
            return;
        }
        SQLiteStatement st = db.compileStatement(sql);
        try{
            int i = 0;
            for(i = 0; i< row; i++){
                bindRow(st, data, i, col);
                try{
                    // A constraint conflict, such as a duplicate key, is logged and that row is
                    // skipped. Other failures leave the loop, and the statement is still closed.
                    st.executeInsert();
                }catch (SQLiteConstraintException e){
                    //冲突直接忽略
                    LogProxy.w(TAG, "insertToDb: " + st.toString());
                    e.printStackTrace();
                }
                // Clears this row's values so none carry over to the next execution.
                st.clearBindings();
            }
        }finally {
            st.close();
        }
    }

    //用实际类型绑定
    private static void bindRow(SQLiteStatement st, Object[] data, int startRow, int col){
        int i, lastIndex;
        for(i=0; i<col; i++){
            lastIndex = startRow * col + i;
            Object object = data[lastIndex];
            int index = i + 1;
            if (null == object) {
                st.bindNull(index);
            } else if (object instanceof String) {
                String str = (String) object;
                st.bindString(index, str);
            } else if (object instanceof Number) {
                // Double, Float and BigDecimal bind as doubles and other Numbers as longs. Values
                // of any unhandled type fall back to their toString text.
                if (object instanceof Double || object instanceof Float || object instanceof BigDecimal){
                    double value = ((Number) object).doubleValue();
                    st.bindDouble(index, value);
                } else {
                    long longValue = ((Number) object).longValue();
                    st.bindLong(index, longValue);
                }
            } else if(object instanceof byte []){
                st.bindBlob(index, (byte[]) object);
            } else{
                st.bindString(index, object.toString());
            }
        }

    }
}
