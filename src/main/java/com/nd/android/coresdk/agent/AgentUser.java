/*
 * Agent user record mapped both to JSON through Jackson and to a local table through the ORM
 * annotations. uri is the primary key, and an index on it is created right after the table.
 * localUpdateTime and locale are stored only locally: they are ignored by Jackson and their
 * setters are package-private.
 */
package com.nd.android.coresdk.agent;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

/**
 * Unknown fields in server responses are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Table(name = AgentUser.TABLE_NAME, execAfterTableCreated = "CREATE INDEX index_agent_user ON AgentUser (uri)")
public class AgentUser {
	public static final String TABLE_NAME = "AgentUser";

	/**
	 * Primary key and lookup column; AgentUserDbOperator queries and deletes by it.
	 */
	@Column(column = "uri")
	@Id
	@JsonProperty("uri")
	@NotNull
	private String uri;

	@Column(column = "agent")
	@JsonProperty("agent")
	private String agent;

	@Column(column = "agentuser")
	@JsonProperty("agentuser")
	private String agentUser;

	@Column(column = "cachename")
	@JsonProperty("cachename")
	private String cacheName;

	@Column(column = "url")
	@JsonProperty("url")
	private String url;

	/**
	 * Milliseconds since the epoch when the record was last fetched.
	 * AgentUserManager.initAgentUser refetches when this is more than seven days away from now.
	 */
	@Column(column = "localUpdateTime")
	@JsonIgnore
	private long localUpdateTime;

	/**
	 * Language active when the record was fetched. A mismatch with the current language, or a null
	 * value, also triggers a refetch at init.
	 */
	@Column(column = "locale")
	@JsonIgnore
	private String locale;

	public String getUri() {
		return uri;
	}

	public String getAgent() {
		return agent;
	}

	public String getAgentuser() {
		return agentUser;
	}

	/**
	 * cacheName and url have no setters in this class.
	 */
	public String getCachename() {
		return cacheName;
	}

	public String getUrl() {
		return url;
	}

	void setLocalUpdateTime(long localUpdateTime) {
		this.localUpdateTime = localUpdateTime;
	}

	public long getLocalUpdateTime() {
		return localUpdateTime;
	}

	String getLocale() {
		return locale;
	}

	void setLocale(String locale) {
		this.locale = locale;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setAgentuser(String agentuser) {
		this.agentUser = agentuser;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AgentUser:");
		sb.append("uri:");
		sb.append(uri);
		sb.append(",agent:");
		sb.append(agent);
		sb.append(",agentUser:");
		sb.append(agentUser);
		sb.append(",cacheName:");
		sb.append(cacheName);
		sb.append(",url:");
		sb.append(url);
		sb.append(",localUpdateTime:");
		sb.append(localUpdateTime);
		return sb.toString();
	}
}
