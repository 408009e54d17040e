/*
 * ORM entity for the trace table, with an integer id key, a time column and a tag column. Only
 * setters are exposed, so stored values are read back only through toString.
 */
package com.nd.android.coresdk.message.messageComplete;

import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

@Table(name = "trace")
public class MessageCompleteTrace {
    @Id
    private int id;
    @Column(column = "time")
    private long mTime;
    @Column(column = "tag")
    private String mTag;

    public void setTime(long time) {
        mTime = time;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    @Override public String toString() {
        return "MessageCompleteTrace{" +
                "id=" + id +
                ", mTime=" + mTime +
                ", mTag='" + mTag + '\'' +
                '}';
    }
}
