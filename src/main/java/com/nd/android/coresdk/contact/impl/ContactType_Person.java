/*
 * Contact type for any uri that IMSDKMessageUtils.isPersonalUser accepts.
 */
package com.nd.android.coresdk.contact.impl;

import com.nd.android.coresdk.message.IMSDKMessageUtils;

/**
 * A person's uri; probed last.
 */
public class ContactType_Person extends BaseContactType {

    public ContactType_Person() {
        // Priority 2 sorts after the agent type's 1 and the fixed-uri types' 0, so this is probed
        // last.
        super(2);
    }

    @Override
    public boolean isValid(String uri) {
        return IMSDKMessageUtils.isPersonalUser(uri);
    }
}
