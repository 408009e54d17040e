package com.nd.apm;

/**
 * The kind of issue a strategy file belongs to; NONE belongs to every kind.
 */
public enum QCType {
    NONE
}
