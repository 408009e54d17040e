/*
 * Builds an "event/xml" message that carries an event name and an event key as child tags of the
 * event element. The constructor marks it as not saved to the database and not shown in the
 * conversation, with feedback still required. It also gives the body its own DefaultMessageSender.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.android.coresdk.message.messageSender.impl.DefaultMessageSender;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

@XmlSerializable(root = "event")
public class PspEventMessageBody extends BaseXmlBody {
    @XmlAttribute(parent = "event", tag = "name")
    private String name;
    @XmlAttribute(parent = "event", tag = "eventkey")
    private String eventKey;

    public PspEventMessageBody() {
        super();
        mContentType = "event/xml";

        mIsNeedSaveDb = false;
        mIsNeedFeedback = true;
        mIsNeedShowInConversation = false;
        mSender = new DefaultMessageSender();
    }

    /**
     * Call this before the first getContent(). BaseXmlBody caches the encoded XML, so later
     * changes would not appear in the content.
     */
    public void setData(String name, String eventKey) {
        this.name = name;
        this.eventKey = eventKey;
    }

    public String getName() {
        return name;
    }


    public String getEventKey() {
        return eventKey;
    }

}
