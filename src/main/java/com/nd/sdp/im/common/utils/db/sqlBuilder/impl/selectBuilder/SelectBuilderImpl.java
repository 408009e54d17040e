/*
 * Assembles a select statement through a fluent chain: where starts a condition builder, and/or
 * extend it, and groupBy with having, orderBy, limit and offset may follow before build renders
 * the text. The target is either a mapped class or a bare table name. For a class, the search
 * adapter from SearchAdapterFactory supplies the table name and turns keys into column names. For
 * a bare table name, keys are used through toString. State builds up in fields until build, which
 * hands the adapter to the condition builder and joins the clauses in the fixed order where, group
 * by, having, order by, limit/offset.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.selectBuilder;

import android.text.TextUtils;

import com.nd.sdp.im.common.utils.db.sqlBuilder.ConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.conditionBuilder.ConditionBuilderImpl;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.SearchAdapterFactory;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.ISearchAdapter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IAndBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IConnectBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IGroupByBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IHavingBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IOrBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.ISelectBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IWhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询语句创建器
 */
public class SelectBuilderImpl implements IWhereBuilder,IConnectBuilder,IOrBuilder,IAndBuilder,IGroupByBuilder, IHavingBuilder{

    /** 结果集的目标类,数据结构与数据库表映射 */
    private Class mClass;

    /** 条件创建器 */
    private ConditionBuilderImpl mConditionBuilder;

    /** 数据库的表名 */
    private String mTableName;

    /** 用来获取数据库的列名 */
    private ISearchAdapter mSearchAdapter;

    /** 排序的条件 */
    private final List<OrderBy> mOrderByList = new ArrayList<OrderBy>();

    /**
     * Column for the group by clause; it is rendered only when non-empty, and the having fragment
     * is attached only through it.
     */
    private String mGroupBy;

    /**
     * Complete having fragment with its surrounding spaces, set by havingMax or havingMin; build
     * leaves it out when no group by column is set.
     */
    private String mHaving;
    /**
     * Row limit; a value of zero or less leaves out both the limit and the offset clause.
     */
    private long mLimit;
    /**
     * Emitted only together with a positive limit, so setting an offset alone changes nothing in
     * the output.
     */
    private long mOffset;


    /**
     * The adapter is resolved once here; this constructor never sets mTableName, so getTableName
     * falls back to the adapter's table name.
     */
    public SelectBuilderImpl(Class pClass) {
        if (pClass == null) {
            throw new IllegalArgumentException("target class can't be null");
        }
        this.mClass = pClass;
        mSearchAdapter = SearchAdapterFactory.getInstance().getAdapter(mClass);
    }

    /**
     * This constructor leaves mSearchAdapter null, so keys pass through toString, and the
     * condition builder receives a null adapter in build; a null name makes build throw
     * IllegalArgumentException.
     */
    public SelectBuilderImpl(String pTableName) {
        this.mTableName = pTableName;
    }


    @Override
    public IConnectBuilder where(Object pKey, String pOperation, Object pValue) {
        // Each where call replaces any condition built so far instead of adding to it.
        mConditionBuilder = (ConditionBuilderImpl) ConditionBuilder.where(pKey, pOperation, pValue);
        return this;
    }

    @Override
    public IConnectBuilder where(String pSql) {
        mConditionBuilder = (ConditionBuilderImpl) ConditionBuilder.where(pSql);
        return this;
    }

    @Override
    public IConnectBuilder where(IConditionBuilder pConditionBuilder) {
        mConditionBuilder = (ConditionBuilderImpl) ConditionBuilder.where(pConditionBuilder);
        return this;
    }

    @Override
    public IAndBuilder and(Object pKey, String pOperation, Object pValue) {
        // and/or need a prior where call; until then mConditionBuilder is null and these calls
        // throw NullPointerException.
        mConditionBuilder.and(pKey, pOperation, pValue);
        return this;
    }

    @Override
    public IAndBuilder and(String pSql) {
        mConditionBuilder.and(pSql);
        return this;
    }

    @Override
    public IAndBuilder and(IConditionBuilder pConditionBuilder) {
        mConditionBuilder.and(pConditionBuilder);
        return this;
    }

    @Override
    public IOrBuilder or(Object pKey, String pOperation, Object pValue) {
        mConditionBuilder.or(pKey, pOperation, pValue);
        return this;
    }

    @Override
    public IOrBuilder or(String pSql) {
        mConditionBuilder.or(pSql);
        return this;
    }

    @Override
    public IOrBuilder or(IConditionBuilder pConditionBuilder) {
        mConditionBuilder.or(pConditionBuilder);
        return this;
    }

    @Override
    public ISelectBuilder orderBy(Object pKey, boolean... desc) {
        // The flag is optional and only its first element counts: orderBy(k) or an empty array
        // sorts ascending, and orderBy(k, true, false) sorts descending.
        boolean isDesc = desc != null && desc.length > 0 ? desc[0] : false;
        mOrderByList.add(new OrderBy(matchColumnName(pKey), isDesc));
        return this;
    }

    @Override
    public IHavingBuilder groupBy(Object key) {
        // Only one group by column is kept; a later call replaces the earlier one.
        mGroupBy = matchColumnName(key);
        return this;
    }

    @Override
    public ISelectBuilder limit(long limit) {
        this.mLimit = limit;
        return this;
    }

    @Override
    public ISelectBuilder offset(long offset) {
        this.mOffset = offset;
        return this;
    }

    @Override
    public ISelectBuilder havingMax(Object key) {
        // havingMax and havingMin overwrite each other, so the last call wins.
        mHaving = " having max("+matchColumnName(key)+") ";
        return this;
    }

    @Override
    public ISelectBuilder havingMin(Object key) {
        mHaving = " having min("+matchColumnName(key)+") ";
        return this;
    }

    /**
     * 匹配列名
     * @param pKey  列名（字段）
     * @return  用来匹配数据库表的返回值
     */
    private String matchColumnName(Object pKey) {
        // A class-backed builder maps the key to its column through the adapter; otherwise the
        // key's toString is used as is, so a null key throws here.
        if(mSearchAdapter != null){
            return mSearchAdapter.findColumnName(pKey);
        }

        return pKey.toString();
    }

    /**
     * 获取表名
     * @return 表名
     */
    private String getTableName(){
        // An explicit table name takes precedence over the adapter's.
        if(mTableName != null){
            return mTableName;
        }
        if(mSearchAdapter == null){
            throw new IllegalArgumentException("table name is null or target class is null");
        }
        return mSearchAdapter.getTableName();
    }

    /**
     * 创建完整的sql,包括where和orderby
     * @return 完整的sql
     */
    @Override
    public String build() {
        // The table name is resolved first, so a builder with neither a name nor a class fails
        // before any text is produced.
        String tableName = getTableName();
        StringBuilder sb = new StringBuilder("select * from ");
        sb.append(tableName);

        if (mConditionBuilder != null) {
            // The adapter is handed over only at build time, so the condition builder can map keys
            // to columns while rendering; table-name builders pass null here.
            mConditionBuilder.setSearchAdapter(mSearchAdapter);
            sb.append(" where ");
            sb.append(mConditionBuilder.getSql());
        }

        // A having fragment with no group by column is left out of the statement.
        if(!TextUtils.isEmpty(mGroupBy)){
            sb.append(" group by ");
            sb.append(mGroupBy);
            if(mHaving != null && mHaving.length() > 0){
                sb.append(mHaving);
            }
        }

        if (!mOrderByList.isEmpty()) {
            sb.append(" order by ");
            boolean first = true;
            for (OrderBy item : mOrderByList) {
                // Items are joined with ", " in call order; for example, orderBy(a) then
                // orderBy(b, true) gives " order by a asc , b desc".
                if (!first) {
                    sb.append(", ");
                }
                sb.append(item.toString());
                first = false;
            }
        }

        // For example, limit(20).offset(40) appends " limit 20 offset 40"; with only a limit set,
        // the offset is rendered as 0.
        if(mLimit > 0){
            sb.append(" limit ");
            sb.append(mLimit);
            sb.append(" offset ");
            sb.append(mOffset);
        }

        return sb.toString();
    }

    /**
     * One sort key; toString renders "column asc " with a trailing space, or "column desc".
     */
    private static class OrderBy {
        private String columnName;
        private boolean desc;

        OrderBy(String pColumnName, boolean pDesc) {
            this.columnName = pColumnName;
            this.desc = pDesc;
        }

        @Override
        public String toString() {
            return columnName + (desc ? " desc" : " asc ");
        }
    }
}
