/*
 * Maps a stored schema version to the step that raises it by exactly one, for example
 * getUpgrade(22) returns UpgradeTo23. Any version without a case returns null. A new step instance
 * is created on every call, so no state is carried from one upgrade to the next.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl;

import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo12;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo18;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo19;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo20;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo21;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo22;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo23;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo25;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo28;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo30;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo31;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo32;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo33;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo4;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo5;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo6;
import com.nd.android.coresdk.common.dbUpgrade.impl.upgrade.UpgradeTo7;
import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgradeDispatcher;

public class DefaultDbUpgradeDispatcher implements IDbUpgradeDispatcher {
    @Override
    public IDbUpgrade getUpgrade(int oldVersion) {

        // Stays null for versions with no case, such as 7 to 10, 12 to 16, 23, 25, 26 and 28, so
        // the result has to be checked for null.
        IDbUpgrade dbUpgrade = null;
        // Each case is keyed by the version being left, which is one below the number in the
        // step's class name.
        switch (oldVersion) {
            case 3:
                dbUpgrade = new UpgradeTo4();
                break;
            case 4:
                dbUpgrade = new UpgradeTo5();
                break;
            case 5:
                dbUpgrade = new UpgradeTo6();
                break;
            case 6:
                dbUpgrade = new UpgradeTo7();
                break;
            case 11:
                dbUpgrade = new UpgradeTo12();
                break;
            case 17:
                dbUpgrade = new UpgradeTo18();
                break;
            case 18:
                dbUpgrade = new UpgradeTo19();
                break;
            case 19:
                dbUpgrade = new UpgradeTo20();
                break;
            case 20:
                dbUpgrade = new UpgradeTo21();
                break;
            case 21:
                dbUpgrade = new UpgradeTo22();
                break;
            case 22:
                dbUpgrade = new UpgradeTo23();
                break;
            case 24:
                dbUpgrade = new UpgradeTo25();
                break;
            // Version 27 gets a composite step that upgrades both messages and conversation.
            case 27:
                dbUpgrade = new UpgradeTo28();
                break;
            case 29:
                dbUpgrade = new UpgradeTo30();
                break;
            case 30:
                dbUpgrade = new UpgradeTo31();
                break;
            case 31:
                dbUpgrade = new UpgradeTo32();
                break;
            case 32:
                dbUpgrade = new UpgradeTo33();
                break;
            // Unlisted versions, including negatives and future numbers, fall through here and
            // return null.
            default:
                break;
        }

        return dbUpgrade;
    }
}
