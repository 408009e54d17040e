/*
 * Describes a user strategy by QCType, name and extra report text.
 */
package com.nd.pluto.apm.extend.strategy;

import com.nd.apm.QCType;

public interface UserStrategy {

    public QCType getType();

    public String getName();

    public String getReportExtra();
}
