/*
 * Builds one parenthesised SQL condition from a flat list of operands. An operand is a
 * column/operator/value test, a nested builder, or a raw expression string. A constructor supplies
 * the first operand, and each and or or call appends another. The first connector call fixes the
 * connector for the whole group, and mixing and with or throws. getSql joins the operands with
 * that connector and passes the search adapter down to the children first, so nested groups need
 * their own builder.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.conditionBuilder;

import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.BaseOperator;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_Expr;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.IOperator;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IAndConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IOrConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IWhereConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.ISearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConditionBuilderImpl
    implements IWhereConditionBuilder, IOrConditionBuilder, IAndConditionBuilder {

    /**
     * 用来存放各个condition的容器
     */
    private final List<IOperator> mOperators = new ArrayList<>();

    /**
     * 用来判断接下来的连接符时and还是or，false赋值为or，true赋值为and
     */
    private Boolean mIsAnd;

    /**
     * Null until setSearchAdapter is called. When it is null, getSql renders the children without
     * handing them an adapter.
     */
    private ISearchAdapter mSearchMatcher;

    /**
     * The operator is checked before the column, so a call with both null reports the operator. A
     * null value is allowed and is passed on to the operator.
     */
    public ConditionBuilderImpl(Object columnName, String operator, Object value) {
        if(operator == null){
            throw new IllegalArgumentException("operator can't be null");
        }
        if(columnName == null){
            throw new IllegalArgumentException("column can't be null");
        }
        mOperators.add(OperatorCode.getConcreteOperator(columnName, operator, value));
    }

    /**
     * The nested builder is rendered through its own getSql, so a ConditionBuilderImpl child
     * appears as its own " ( ... ) " group inside this one.
     */
    public ConditionBuilderImpl(IConditionBuilder builder){
        mOperators.add(builder);
    }

    public ConditionBuilderImpl(String conditionString) {
        mOperators.add(new Operator_Expr(conditionString));
    }

    @Override
    public IAndConditionBuilder and(Object columnName, String operator, Object value) {
        // mIsAnd is null until the first connector call. So and is allowed on a fresh builder or
        // after an earlier and, but throws after any or.
        if(this.mIsAnd != null &&  mIsAnd == Boolean.FALSE){
            throw new IllegalArgumentException("can't append an \"and\" connector after \"or\"");
        }
        mIsAnd = true;
        addOperator(columnName, operator, value);
        return ConditionBuilderImpl.this;
    }

    @Override
    public IAndConditionBuilder and(IConditionBuilder builder) {
        if(this.mIsAnd != null &&  mIsAnd == Boolean.FALSE){
            throw new IllegalArgumentException("can't append an \"and\" connector after \"or\"");
        }
        mIsAnd = true;
        mOperators.add(builder);
        return ConditionBuilderImpl.this;
    }

    @Override
    public IAndConditionBuilder and(String composeConditionString) {
        if(this.mIsAnd != null &&  mIsAnd == Boolean.FALSE){
            throw new IllegalArgumentException("can't append an \"and\" connector after \"or\"");
        }
        mIsAnd = true;
        mOperators.add(new Operator_Expr(composeConditionString));
        return ConditionBuilderImpl.this;
    }

    @Override
    public IOrConditionBuilder or(Object columnName, String operator, Object value) {
        // Mirrors the and check: after any and, an or throws IllegalArgumentException. To mix the
        // two, wrap one side in a nested builder and pass it in.
        if(this.mIsAnd != null &&  mIsAnd == Boolean.TRUE){
            throw new IllegalArgumentException("can't append an \"or\" connector after \"and\"");
        }

        mIsAnd = false;
        addOperator(columnName, operator, value);
        return ConditionBuilderImpl.this;
    }

    @Override
    public IOrConditionBuilder or(IConditionBuilder builder) {
        if(this.mIsAnd != null &&  mIsAnd == Boolean.TRUE){
            throw new IllegalArgumentException("can't append an \"or\" connector after \"and\"");
        }

        mIsAnd = false;
        mOperators.add(builder);
        return ConditionBuilderImpl.this;
    }

    @Override
    public IOrConditionBuilder or(String composeConditionString) {
        if(this.mIsAnd != null &&  mIsAnd == Boolean.TRUE){
            throw new IllegalArgumentException("can't append an \"or\" connector after \"and\"");
        }

        mIsAnd = false;
        mOperators.add(new Operator_Expr(composeConditionString));
        return ConditionBuilderImpl.this;
    }

    /**
     * Operator lookup and construction are delegated to OperatorCode, so an unknown operator
     * string still yields an operand, not an error.
     */
    private void addOperator(Object columnName, String operator, Object value) {
        IOperator concreteOperator = OperatorCode.getConcreteOperator(columnName, operator, value);
        mOperators.add(concreteOperator);
    }

    public void setSearchAdapter(ISearchAdapter searchMatcher){
        this.mSearchMatcher = searchMatcher;
    }

    @Override
    public String getSql() {
        StringBuilder builder = new StringBuilder(" ( ");
        // One connector serves every gap. Operands A, B, C joined by and give " ( A and B and C )
        // ". A builder with no connector call has only its first operand, so the empty connector
        // is never written.
        String connector = mIsAnd == Boolean.TRUE ?
                " and " : (mIsAnd == Boolean.FALSE ? " or " : "");
        for (int i = 0; i < mOperators.size(); i++) {
            IOperator operator = mOperators.get(i);
            // The search adapter is handed to each child at render time. A setSearchAdapter call
            // after getSql only affects later renders. Without one (a query on a table name),
            // columns and values are written as given.
            if (operator instanceof BaseOperator && mSearchMatcher != null) {
                ((BaseOperator) operator).setSearchAdapter(mSearchMatcher);
            }
            if(operator instanceof ConditionBuilderImpl && mSearchMatcher != null){
                ((ConditionBuilderImpl) operator).setSearchAdapter(mSearchMatcher);
            }
            // The first operand has no connector before it. Every later one gets the connector and
            // then its SQL.
            if(i == 0){
                builder.append(operator.getSql());
            }else {
                builder.append(connector);
                builder.append(operator.getSql());
            }
        }
        return builder.append(" ) ").toString();
    }
}
