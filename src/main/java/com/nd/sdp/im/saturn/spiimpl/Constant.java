/*
 * Holds the priority that SaturnFactoryEvent and AppConfigCreatorImpl report for SPI sorting.
 */
package com.nd.sdp.im.saturn.spiimpl;

/**
 * 常量
 */

public class Constant {
    public static final int SATURN_SPI_PRIORITY = 5;
}
