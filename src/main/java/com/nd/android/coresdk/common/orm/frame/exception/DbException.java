package com.nd.android.coresdk.common.orm.frame.exception;

/**
 * Any failure of the ORM, usually wrapping the SQLite error as its cause.
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException() {
        super();
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
