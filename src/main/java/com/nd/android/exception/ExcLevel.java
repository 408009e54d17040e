package com.nd.android.exception;

/**
 * Severity of a reported exception; its name is what the level column stores.
 */
public enum ExcLevel {
    WARN,
    ERROR,
    FATAL
}
