/*
 * Static helpers for lenient parsing, empty-string checks, reflective construction and SQLite
 * column probing; each method stands alone and reports failure through a default return value (0,
 * false or null) rather than an exception.
 */
package com.nd.android.im.im_orm_utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * General functions 工具类
 */
public final class ORMUtils {
    private ORMUtils() {
        
    }
    
    /**
     * 将字符串转换为long，转换失败时返回0
     * 
     * @param strLong
     *            要转换的字符串
     * @return 转换后的Long值
     */
    public static long getLong(String strLong) {
        // Any parse failure, including a null or non-numeric string, leaves 0: "42" gives 42,
        // while "4x" and null give 0, so 0 cannot tell "0" apart from bad input.
        long iRet = 0l;
        try {
            iRet = Long.parseLong(strLong);
        } catch (Exception e) {
            // DO NOTHING
        }
        
        return iRet;
    }
    
    /**
     * 将字符串转换为int，转换失败时返回0
     * 
     * @param strInt
     *            要转化的字符串
     * @return 转化后的整数值
     */
    public static int getInt(String strInt) {
        // Same rule as getLong; values outside the int range, such as "3000000000", also fail to
        // parse and give 0.
        int iRet = 0;
        try {
            iRet = Integer.parseInt(strInt);
        } catch (Exception e) {
            // DO NOTHING
        }
        return iRet;
    }
    
    
    /**
     * 判断字符串是否为空。本函数考虑了字符串为null的情况。返回 <code><b>True</b></code>
     * 表示字符串为空或为null，否则返回<code><b>False</b></code>。
     * 
     * @param str
     *            要判断是否为空的字符串
     * @return 若为 <code><b>True</b></code> 表示字符串为空或为null，若为
     *         <code><b>False</b></code> 表示字符串不为空，也不为null。
     */
    public static boolean isEmpty(String str) {
        return (null == str || str.length() == 0);
    }
    
    
    
    
    
    /**
     * <p>
     * 创建一个 Class 的实例
     * </p>
     * 
     * @param clazz
     *            要实例化的类名
     * @param args
     *            构造函数的参数
     * @return Class的一个实例
     */
    public static <T> T createByConstructor(Class<T> clazz, Object... args) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<T> cst = null;
            T ret = null;
            // With no arguments only the declared no-arg constructor is used; if there is none,
            // NoSuchMethodException is caught below and null is returned.
            if (args == null || args.length <= 0) {
                cst = clazz.getDeclaredConstructor();
                cst.setAccessible(true);
                ret = cst.newInstance();
            } else {
                final int iLen = args.length;
                boolean bMatched = false;
                
                String strReason = "";
                // Otherwise constructors are scanned in declaration order, and the first one whose
                // parameter count equals args.length and whose types accept each argument is
                // invoked.
                Constructor<T>[] arCst = (Constructor<T>[]) clazz.getDeclaredConstructors();
                for (Constructor<T> tempCst : arCst) {
                    final Class<?>[] arConstrParam = tempCst.getParameterTypes();
                    if (arConstrParam.length != iLen) {
                        continue;
                    }
                    bMatched = true;
                    for (int iIndex = 0; iIndex < iLen; iIndex++) {
                        final Class<?> constrParamCls = arConstrParam[iIndex];
                        // Object parameters and null arguments match anything; otherwise the
                        // argument's runtime class must be assignable to the parameter type, e.g.
                        // a String fits a CharSequence parameter.
                        if (constrParamCls == Object.class) {
                            continue;
                        }
                        final Object value = args[iIndex];
                        if (value == null) {
                            continue;
                        }
                        final Class<?> valueCls = value.getClass();
                        if (!constrParamCls.isAssignableFrom(valueCls)) {
                            bMatched = false;
                            strReason = valueCls + " is not inherit from " + constrParamCls;
                            break;
                        }
                    }
                    
                    if (bMatched) {
                        cst = tempCst;
                        cst.setAccessible(true);
                        ret = cst.newInstance(args);
                        break;
                    }
                }
                // When no constructor fits, this exception is caught by the handler below, so the
                // caller gets null rather than an exception.
                if (!bMatched) {
                    throw new InstantiationException("parameter not match:" + strReason);
                }
            }
            return ret;
        } catch (NoSuchMethodException e) {
            // DO NOTHING
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    


    public static boolean isExistColumn(SQLiteDatabase db, String strTbl ,String strClmn) {
        boolean ifExist = true;
        Cursor cursor = null;
        try
        {
            // limit 0 returns no rows, but the cursor still carries the table's column names,
            // which getColumnIndex searches (-1 when absent).
            String strSql = String.format("select * from %s  limit 0", strTbl);
            cursor = db.rawQuery(strSql, null);
            if(cursor != null && cursor.getColumnIndex(strClmn) != -1)
            {
                return ifExist;
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, such as a missing table, counts as the column not existing.
            return false;
        }
        finally
        {
            // Runs on every return path, including the early return of true.
            closeCursor(cursor);
        }
    }


    public static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }
}
