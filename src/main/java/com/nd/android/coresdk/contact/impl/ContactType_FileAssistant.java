/*
 * Contact type matched only by equality with ContactTypeManager.FILE_ASSISTANT_URI, at base
 * priority 0.
 */
package com.nd.android.coresdk.contact.impl;

import com.nd.android.coresdk.contact.ContactTypeManager;

/**
 * 文件助手 (the file assistant account).
 */
public class ContactType_FileAssistant extends BaseContactType {

    public ContactType_FileAssistant() {
        super(ContactTypeManager.FILE_ASSISTANT_URI);
    }
}
