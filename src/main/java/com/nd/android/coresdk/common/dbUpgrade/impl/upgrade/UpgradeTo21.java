/*
 * Deletes every message whose contentType is exactly remote/xml, returning true on success and
 * false when a DbException is raised.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;

public class UpgradeTo21 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        try {
            dbUtils.execNonQuery("delete from " + "messages"
                    + " where " + "contentType" +
                    " = '" + "remote/xml" + "'");
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
