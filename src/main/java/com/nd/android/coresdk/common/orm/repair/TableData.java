/*
 * Holds one query result as row-major cells plus its row and column counts.
 */
package com.nd.android.coresdk.common.orm.repair;

public class TableData {

    public Object[] data;
    public int row;
    public int column;
}
