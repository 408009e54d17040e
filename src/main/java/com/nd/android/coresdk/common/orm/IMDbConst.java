/*
 * Holds SQL type names and keyword fragments for building statements by string concatenation; the
 * fragments carry their own surrounding spaces, so DEFAULT + "-1" gives " default -1" and
 * SELECT_ALL + a table name needs no separator.
 */
package com.nd.android.coresdk.common.orm;

/**
 * 数据库常量
 */
public class IMDbConst {


    /**
     * INT类型
     */
    public static final String INT = "INT";

    /**
     * TEXT类型
     */
    public static final String TEXT = "TEXT";

    /**
     * DEFAULT属性
     */
    public static final String DEFAULT = " default ";


    /**
     * BIGINT属性
     */
    public static final String BIGINT = "BIGINT";

    /**
     * Shared -1 constant; unlike the other members it is an int, not an SQL fragment.
     */
    public static final int STATUS_UNSET = -1;

    /**
     * <>
     */
    public static final String NOT_EQUAL = " <> ";

    /**
     * >
     */
    public static final String BIGGER = " > ";

    /**
     * or
     */
    public static final String OR = " or ";

    /**
     * drop
     */
    public static final String DROP = "drop table ";

    /**
     * select *
     */
    public static final String SELECT_ALL = "select * from ";

    /**
     * delete
     */
    public static final String DELETE_ALL = "delete from ";

    /**
     * where
     */
    public static final String WHERE = " where ";



}
