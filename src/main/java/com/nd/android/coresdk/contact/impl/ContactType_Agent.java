package com.nd.android.coresdk.contact.impl;

import com.nd.android.coresdk.message.IMSDKMessageUtils;

/**
 * 座席: a uri in the agent range. Probed before ContactType_Person.
 */
public class ContactType_Agent extends BaseContactType {

    public ContactType_Agent() {
        super(1);
    }

    @Override
    public boolean isValid(String uri) {
        return IMSDKMessageUtils.isAgentUser(uri);
    }
}
