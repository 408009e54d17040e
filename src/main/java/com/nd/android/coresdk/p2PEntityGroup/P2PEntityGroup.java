/*
 * Deprecated entry for a two-party entity group (gid, convid, member1, member2, ctime), mapped by
 * Jackson from the items of P2PEntityGroupInfo with unknown fields ignored. Fields are public and
 * also have setters. getMember returns the peer of the current user.
 */
package com.nd.android.coresdk.p2PEntityGroup;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown=true)
public class P2PEntityGroup {

	@JsonProperty("gid")
	public long gid;
	@JsonProperty("convid")
	public String convid="";
	/**
	 * Member fields start as empty strings, so getMember returns null unless both are filled in.
	 */
	@JsonProperty("member1")
	public String member1="";
	@JsonProperty("member2")
	public String member2="";
	@JsonProperty("ctime")
	public long ctime;
    /**
     * Has no JsonProperty mapping; callers fill it through the setter.
     */
    private String requestConversationId;

	public void setGid(long gid){
		this.gid=gid;
	}
	public void setConvid(String convid){
		this.convid=convid;
	}
	public void setMember1(String member1){
		this.member1=member1;
	}
	public void setMember2(String member2){
		this.member2=member2;
	}
	public void setCtime(long ctime){
		this.ctime=ctime;
	}

	public long getGid(){
		return gid;
	}
	public long getCtime(){
		return ctime;
	}
	public String getConvid(){
		return convid;
	}
	/**
	 * Needs both members to be non-empty. If member1 is the current user the result is member2;
	 * otherwise it is member1, even when neither member is the current user.
	 */
	public String getMember() {
		if (TextUtils.isEmpty(member1) || TextUtils.isEmpty(member2)) {
			return null;
		}
		if (member1.equals(IMSDKGlobalVariable.getCurrentUri())){
			return member2;
		} else {
			return member1;
		}
	}
	public String getMember1(){
		return member1;
	}
	public String getMember2(){
		return member2;
	}

    public String getRequestConversationId() {
        return requestConversationId;
    }

    public void setRequestConversationId(String mRequestConversationId) {
        this.requestConversationId = mRequestConversationId;
    }

    @Override
    public String toString() {
        return "P2PEntityGroup{" +
                "gid=" + gid +
                ", convid='" + convid + '\'' +
                ", member1='" + member1 + '\'' +
                ", member2='" + member2 + '\'' +
                ", ctime=" + ctime +
                ", mRequestConversationId='" + requestConversationId + '\'' +
                '}';
    }
}
