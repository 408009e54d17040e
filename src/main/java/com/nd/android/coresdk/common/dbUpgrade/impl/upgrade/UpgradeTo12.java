/*
 * Adds a msgSeq BIGINT column through IMDbUtils, then makes sure a messages table exists with the
 * full column set, including msgSeq. Because the create uses IF NOT EXISTS, an existing messages
 * table keeps its current columns untouched.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;

import java.util.ArrayList;

public class UpgradeTo12 implements IDbUpgrade {

    @Override
	public boolean upgrade(DbUtils dbUtils) {
        // The two lists are paired by index, so the name at position i takes the type at position
        // i.
        ArrayList<String> columnNames = new ArrayList<>();
        ArrayList<String> columnTypes = new ArrayList<>();

        columnNames.add("msgSeq");
        columnTypes.add("BIGINT");

		// Its outcome is not checked, and the result below depends only on the create statement.
		IMDbUtils.doAlertColumns(dbUtils, columnNames, columnTypes);
        
		try {
			dbUtils.execNonQuery("CREATE TABLE IF NOT EXISTS messages ( \""
					+ "localMsgId\"  varchar(60) PRIMARY KEY not null,\""
					+ "recall_flag\"  INTEGER,\""
					+ "ext2\"  TEXT,\""
					+ "time\"  INTEGER,\""
					+ "msgId\"  INTEGER NOT NULL,\""
					+ "rawMessage\"  TEXT,\""
					+ "inBoxMsgId\"  INTEGER,\""
					+ "entityGroupType\"  INTEGER,\""
					+ "contentType\"  varchar(20) not null,\""
            		+ "contentEncoding\"  varchar(20),\""
            		+ "ext_values\"  TEXT,\""
            		+ "isResend\"  INTEGER,\""
					+ "conversationId\"  varchar(20),\""
					+ "status\"  INTEGER,\""
					+ "searchText\"  TEXT,\""
					+ "wseq\"  INTEGER,\""
					+ "ext1\"  TEXT,\""
					+ "replaceId\"  TEXT,\""
					+ "header\"  TEXT,\""
					+ "qosflag\"  INTEGER,\""
					+ "localPath\"  varchar(200),\""
					+ "isRead\"  INTEGER,\""
					+ "sender\"  varchar(20),\""
					+ "isAck\"  INTEGER,\""
					+ "origin\"  INTEGER,\""
					+ "msgSeq\"  BIGINT )");
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
}
