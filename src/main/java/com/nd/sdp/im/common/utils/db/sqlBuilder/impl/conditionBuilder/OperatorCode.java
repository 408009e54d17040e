/*
 * Maps operator text to the IOperator class that renders it, then builds an instance for a column
 * and value. Keys are matched in upper case, and any text not in the table falls back to a generic
 * Operator_Other that keeps the raw operator.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.conditionBuilder;

import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_Equal;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_In;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_LessThan;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_Like;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_MoreThan;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_NotEqual;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_NotIn;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_NotLessThan;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_NotMoreThan;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator.Operator_Other;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.IOperator;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 一个保存有码表与操作符的类
 */
class  OperatorCode{
    /**
     * Several spellings share a class: "<>" and "!=" both map to not-equal, and "NOT IN" and
     * "NOTIN" both map to not-in.
     */
    private static final Map<String, Class<? extends IOperator>> mOperatorMap = new HashMap<>();

    static {
        mOperatorMap.put("=", Operator_Equal.class);
        mOperatorMap.put("<>", Operator_NotEqual.class);
        mOperatorMap.put("!=", Operator_NotEqual.class);
        mOperatorMap.put(">", Operator_MoreThan.class);
        mOperatorMap.put("<=", Operator_NotMoreThan.class);
        mOperatorMap.put("<", Operator_LessThan.class);
        mOperatorMap.put(">=", Operator_NotLessThan.class);
        mOperatorMap.put("LIKE", Operator_Like.class);
        mOperatorMap.put("IN", Operator_In.class);
        mOperatorMap.put("NOT IN", Operator_NotIn.class);
        mOperatorMap.put("NOTIN", Operator_NotIn.class);
    }

    static IOperator getConcreteOperator(Object columnName, String operatorKey, Object value){
        // Upper-casing with Locale.ROOT lets "like" or "not in" match without depending on the
        // default locale. A null operatorKey throws NullPointerException here, because the and and
        // or paths do not check it. Matched classes are created through ReflectUtils with
        // columnName and value as constructor arguments.
        Class<? extends IOperator> operatorClass = mOperatorMap.get(operatorKey.toUpperCase(Locale.ROOT));
        if(operatorClass != null){
            return (IOperator) ReflectUtils.createByConstructor(operatorClass, new Object[]{columnName, value});
        }else {
            return new Operator_Other(columnName,operatorKey,value);
        }
    }
}
