package com.nd.android.coresdk.common.dbUpgrade.interfaces;

import com.nd.android.coresdk.common.orm.frame.DbUtils;

/**
 * One step that raises the IM database by one version.
 */
public interface IDbUpgrade {

    /**
     * @return false when the step could not be applied
     */
    boolean upgrade(DbUtils dbUtils);
}
