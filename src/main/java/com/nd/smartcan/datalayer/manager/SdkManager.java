package com.nd.smartcan.datalayer.manager;

import android.app.Application;
import android.database.Cursor;

import com.nd.smartcan.datalayer.ListMapResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application for the data layer and makes its results.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();
    private final DataSourceFactory mFactory = new DataSourceFactory();
    private volatile Application mApp;

    private SdkManager() {
    }

    public static SdkManager sharedManager() {
        return INSTANCE;
    }

    public Application getApp() {
        return mApp;
    }

    public void setApp(Application app) {
        mApp = app;
    }

    public DataSourceFactory DataSourceFactory() {
        return mFactory;
    }

    public static final class DataSourceFactory {

        /**
         * Reads every row of the cursor, each column as text, and closes it.
         */
        public ListMapResult makeListResult(Cursor cursor) {
            List<Map<String, Object>> rows = new ArrayList<>();
            if (cursor != null) {
                try {
                    String[] columns = cursor.getColumnNames();
                    while (cursor.moveToNext()) {
                        Map<String, Object> row = new HashMap<>();
                        for (int i = 0; i < columns.length; i++) {
                            row.put(columns[i], cursor.getString(i));
                        }
                        rows.add(row);
                    }
                } finally {
                    cursor.close();
                }
            }
            return new ListMapResult(rows);
        }

        /**
         * With copy, the result holds its own list, so the caller's list is not changed by it.
         */
        public ListMapResult makeListResult(List<Map<String, Object>> rows, boolean copy) {
            return new ListMapResult(copy && rows != null ? new ArrayList<>(rows) : rows);
        }
    }
}
