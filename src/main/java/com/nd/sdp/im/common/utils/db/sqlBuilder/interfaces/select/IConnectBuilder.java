package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

/**
 * A where clause with its first condition; the first "and" or "or" fixes its connector.
 */
public interface IConnectBuilder extends IAndBuilder, IOrBuilder {
}
