package com.nd.smartcan.frame.orm.ormutil;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;

/**
 * Checks of custom database paths.
 */
public final class OrmHelper {

    private static final String TAG = "OrmHelper";

    private OrmHelper() {
    }

    /**
     * A path is valid when it is not blank, ends with .db and its parent folder exists.
     */
    public static boolean checkValidity(String path) {
        if (path == null || path.trim().length() == 0) {
            Logger.w(TAG, "database path is empty");
            return false;
        }
        if (!path.trim().endsWith(".db")) {
            Logger.w(TAG, "database path does not end with .db: " + path);
            return false;
        }
        File parent = new File(path.trim()).getParentFile();
        if (parent == null || !parent.exists()) {
            Logger.w(TAG, "parent folder of the database does not exist: " + path);
            return false;
        }
        return true;
    }
}
