/*
 * Deprecated Jackson wrapper for the group_p2p response, with unknown fields ignored.
 * getEntityGroup and its setter read and write total, while getMembers and its setter read and
 * write items.
 */
package com.nd.android.coresdk.p2PEntityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown=true)
public class P2PEntityGroupInfo {
	@JsonProperty("total")
    @JsonDeserialize(contentAs=Integer.class)
	private int total;
	@JsonProperty("items")
    @JsonDeserialize(contentAs=P2PEntityGroup.class)
	private List<P2PEntityGroup> items;

	public int getEntityGroup() {
		return total;
	}
	public void setEntityGroup(int total){
		this.total=total;
	}
	public List<P2PEntityGroup> getMembers(){
		return items;
	}
	public void setMembers(List<P2PEntityGroup> items){
		this.items=items;
	}

}
