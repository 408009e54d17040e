package com.nd.android.coresdk.common.dbUpgrade.interfaces;

/**
 * Hands out the upgrade steps; found through the service loader by IMDbUpgradeListener.
 */
public interface IDbUpgradeDispatcher {

    /**
     * The step from oldVersion to oldVersion + 1, or null when there is none.
     */
    IDbUpgrade getUpgrade(int oldVersion);
}
