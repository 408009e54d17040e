/*
 * Result of the P2P conversation request, mapped by Jackson with unknown fields ignored; getMember
 * picks the peer from members, and toString formats the fields for logs.
 */
package com.nd.android.coresdk.p2PEntityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class P2PConversationInfo {
    @JsonProperty("gid")
    private long groupId;
    @JsonProperty("conv_id")
    private String convId = "";
    @JsonProperty("conv_type")
    private int convType; // 会话类型
    @JsonProperty("members")
    private List<String> members; // 参与方列表

    @JsonProperty("archived")
    private String archived; // 是否存档

    public String getConvid() {
        return convId;
    }

    /**
     * Unlike ConversationInfo.getMember, this needs at least two members or it returns null. For
     * ["a","b"] it returns "b" when the current user is "a", and "a" otherwise.
     */
    public String getMember() {
        if ((this.members != null) && (this.members.size() >= 2)) {
            String member1 = this.members.get(0);
            if (member1 == null) {
                return null;
            }
            return member1.equals(IMSDKGlobalVariable.getCurrentUri()) ? this.members.get(1) : member1;
        }
        return null;
    }


    @Override
    public String toString() {
        return "P2PConversationInfo{" +
                "gid=" + groupId +
                ", convid='" + convId + '\'' +
                ", conv_type=" + convType +
                ", members=" + membersToString() +
                ", archived='" + archived + '\'' +
                '}';
    }

    /**
     * Each member is followed by a comma, e.g. "[a,b,]"; a null list gives null.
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
