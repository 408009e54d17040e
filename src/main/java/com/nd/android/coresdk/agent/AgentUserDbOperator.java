/*
 * Table access for AgentUser rows. The constructor sets the table name, createDb opens the
 * database via IMDbUtils.createDefaultCommon, and lookups and deletes filter on the uri column.
 */
package com.nd.android.coresdk.agent;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.CommonIMDbOperator;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;

public class AgentUserDbOperator extends CommonIMDbOperator<AgentUser>{

	public AgentUserDbOperator() {
		mTableName = AgentUser.TABLE_NAME;
	}
	
    @Override
    protected void createDb() {
        mDbUtils = IMDbUtils.createDefaultCommon();
    }

	AgentUser findAgentUserByUri(String agentUri){
		// A null or empty uri returns null without touching the database.
		if(TextUtils.isEmpty(agentUri)){
			return null;
		}
		Selector selector = Selector.from(AgentUser.class).where("uri","=",agentUri);
		return findFirstBySelector(selector);
	}
	
	public void delete(String agentUri) {
		// Unlike the lookup, this does not check for an empty uri before deleting.
		deleteByBuilder(WhereBuilder.b("uri", "=", agentUri));
    }
}
