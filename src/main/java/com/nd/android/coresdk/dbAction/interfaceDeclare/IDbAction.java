package com.nd.android.coresdk.dbAction.interfaceDeclare;

import com.nd.android.coresdk.common.orm.frame.exception.DbException;

/**
 * A database write queued in a MessagePackage; all of a package's actions run in one transaction.
 */
public interface IDbAction {

    void execute() throws DbException;

    /**
     * Folds an equal action, queued later, into this one.
     */
    void combine(IDbAction action);
}
