/*
 * Base ICopyAction that copies one ORM entity's table whole. getSqlOnCreate builds the table from
 * the entity's Table annotation through the ORM's SQL builder, adds subclass indexes, and sets
 * mTableName and mCopyDataSql, so it must run before copyData. copyData first checks that both
 * databases have the same column names and rewrites the select to list them in the destination's
 * order. It then hands the query to RepairTools.copyData. mSameStructure stays set for subclasses
 * that retry after a failed copy.
 */
package com.nd.android.coresdk.common.orm.repair.repairAction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;
import com.nd.android.coresdk.common.orm.frame.sqlite.SqlInfoBuilder;
import com.nd.android.coresdk.common.orm.repair.RepairTools;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.common.tools.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FullCopyAction implements ICopyAction {

    private Class mEntityType;
    protected String mTableName;
    protected String mCopyDataSql;
    /**
     * Result of the last structure check. CopyConversationAction reads it to decide whether a
     * row-by-row retry can work.
     */
    protected boolean mSameStructure;

    public FullCopyAction(Class entityType){
        mEntityType = entityType;
    }
    @Override
    public List<String> getSqlOnCreate() {
        List<String> sqls = new ArrayList<>();
        sqls.add(getCreateTableSql());
        addIndexSql(sqls);
        return sqls;
    }

    /**
     * 添加索引
     * @param list list
     */
    protected abstract void addIndexSql(List<String> list);

    private String getCreateTableSql(){
        if(!mEntityType.isAnnotationPresent(Table.class)){
            throw new IllegalArgumentException(mEntityType.getSimpleName() +
                    " must present com.nd.android.coresdk.common.orm.frame.annotation.Table annotation");
        }
        // Setting these here ties them to the schema just built; isSameStructure later replaces
        // the select once the source columns are known.
        com.nd.android.coresdk.common.orm.frame.table.Table table = com.nd.android.coresdk.common.orm.frame.table.Table.get(mEntityType);
        mTableName = table.tableName;
        mCopyDataSql = "select * from " + mTableName;
        //复用ORM框架的建表语句生成
        return SqlInfoBuilder.getCreateTableStringBuffer(table).toString();
    }

    @Override
    public boolean copyData(SQLiteDatabase src, SQLiteDatabase dest) {
        mSameStructure = isSameStructure(src, dest);
        // On a mismatch the error is reported and false is returned, so copyDatabase rolls back
        // this action's transaction and the new table stays empty.
        if(!mSameStructure){
            //字段不同，copy无交集，上报记录下来
            String msg = "table structure not match " + mTableName;
            ChatLog.w(RepairTools.TAG, msg);
            ErrorUtils.uploadError("db repair", 0, msg);
            return false;
        }
        try {
            if(IMDbUtils.isTableExist(src, mTableName)){
                RepairTools.copyData(src, dest, mCopyDataSql, mTableName);
            }else {
                ChatLog.d(RepairTools.TAG, "copyData: not exist table " + mTableName);
            }
            // A missing source table still returns true, leaving the new empty table committed.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null instead of throwing, even for an Error, so callers must check the cursor.
     */
    protected Cursor rawQuery(SQLiteDatabase src, String sql) {
        try{
            return src.rawQuery(sql, null);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return null;

    }

    private boolean isSameStructure(SQLiteDatabase src, SQLiteDatabase dest){

        Cursor cursor = null;
        try {
            String sql = String.format("pragma table_info(%s)", mTableName);
            cursor = rawQuery(src, sql);
            List<String> src_columns = new ArrayList<>();
            if(cursor != null){
                while(cursor.moveToNext()){
                    src_columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
                // Closed here because the variable is reused for the destination query, whose
                // cursor the finally block closes.
                cursor.close();
            }
            List<String> dest_columns = new ArrayList<>();
            cursor = rawQuery(dest, sql);
            if(cursor != null){
                while(cursor.moveToNext()){
                    dest_columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }

            // No source columns means the source table is missing; copyData handles that case.
            if(src_columns.isEmpty()){
                return true;
            }
            //src与dest的column必须一致
            if(!src_columns.containsAll(dest_columns)
                    || !dest_columns.containsAll(src_columns)){
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("select ");
            for(String column:dest_columns){
                sb.append(column);
                sb.append(",");
            }
            sb.delete(sb.length()-1, sb.length());
            sb.append(" from ");
            sb.append(mTableName);
            mCopyDataSql = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e) {
            e.printStackTrace();
            return false;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return true;
    }

}
