/*
 * Plain data holder that Jackson maps to and from JSON under the names biz, dentry_id, name and
 * id; id has no setter and is filled only through that mapping.
 */
package com.nd.android.coresdk.message.file;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FileInfo {
    @JsonProperty("biz")
    private int type;
    @JsonProperty("dentry_id")
    private String dentryId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("id")
    private String id;

    public void setType(int type) {
        this.type = type;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Debug text only; its labels carry an m prefix that the JSON names do not.
     */
    @Override
    public String toString() {
        return "FileInfo{" +
                "mType=" + type +
                ", mDentryId='" + dentryId + '\'' +
                ", mName='" + name + '\'' +
                ", mId='" + id + '\'' +
                '}';
    }
}
