/*
 * Matches exactly one fixed service uri by string equality, at priority 0.
 */
package com.nd.android.coresdk.contact.impl;

/**
 * The FriendAgent service account (281474976720002).
 */
public class ContactType_FriendAgent extends BaseContactType {

    public ContactType_FriendAgent() {
        super("281474976720002");
    }
}
