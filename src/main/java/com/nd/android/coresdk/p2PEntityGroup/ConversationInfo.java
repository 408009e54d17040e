/*
 * Conversation record returned by the core API and mapped by Jackson (gid, conv_id, conv_type,
 * members, title, creator and other details), with unknown JSON fields ignored. Its member helpers
 * pick participants from the members list, and toString prints every field for logs.
 * requestConversationId has no JsonProperty mapping and is filled through its setter.
 */
package com.nd.android.coresdk.p2PEntityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationInfo {

    @JsonProperty("gid")
    private long groupId;
    @JsonProperty("conv_id")
    private String convId = "";

    @JsonProperty("conv_type")
    private int convType; // 会话类型
    @JsonProperty("members")
    private List<String> members; // 参与方列表
    @JsonProperty("title")
    private String title; // 标题
    @JsonProperty("creator")
    private String creator; // 创建者
    @JsonProperty("archived")
    private String archived; // 是否存档
    @JsonProperty("ext_info")
    private String extInfo; // 扩展信息
    @JsonProperty("online_member_num")
    private int onlineMemberNum; // 在线用户数
    @JsonProperty("last_login_time")
    private long lastLoginTime; // 最近登录的时间

    private String requestConversationId;

    public String getRequestConversationId() {
        return requestConversationId;
    }

    public void setRequestConversationId(String mRequestConversationId) {
        this.requestConversationId = mRequestConversationId;
    }

    public String getConvid() {
        return convId;
    }

    public long getGid() {
        return groupId;
    }

    /**
     * Returns the other participant. For ["a","b"] it returns "b" when the current user is "a",
     * and "a" otherwise. A single-member list returns that member even if it is the current user.
     * An empty or null list, or a null first element, gives null.
     */
    public String getMember() {
        if ((this.members != null) && (!this.members.isEmpty())) {
            String member1 = this.members.get(0);
            if (member1 == null) {
                return null;
            }
            if (this.members.size() > 1) {
                if (member1.equals(IMSDKGlobalVariable.getCurrentUri())) {
                    return this.members.get(1);
                }
            }
            return member1;

        }
        return null;
    }

    /**
     * First member, or null when the list is null or empty.
     */
    public String getMember1() {
        if ((this.members != null) && (!this.members.isEmpty())) {
            return this.members.get(0);
        }
        return null;
    }

    /**
     * Second member, only when at least two are present; otherwise null.
     */
    public String getMember2() {
        if ((this.members != null) && (this.members.size() >= 2)) {
            return this.members.get(1);
        }
        return null;
    }

    public int getConv_type() {
        return convType;
    }


    @Override
    public String toString() {
        return "ConversationInfo{" +
                "gid=" + groupId +
                ", convid='" + convId + '\'' +
                ", conv_type=" + convType +
                ", members=" + membersToString() +
                ", title='" + title + '\'' +
                ", creator='" + creator + '\'' +
                ", archived='" + archived + '\'' +
                ", ext_info='" + extInfo + '\'' +
                ", online_member_num=" + onlineMemberNum +
                ", last_login_time=" + lastLoginTime +
                ", mRequestConversationId='" + requestConversationId + '\'' +
                '}';
    }

    /**
     * Each member is followed by a comma, so ["a","b"] prints as "[a,b,]"; a null list gives null.
     */
    private String membersToString() {
        if (members == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder("[");
        for (String member : members) {
            stringBuilder.append(member).append(",");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }


}
