/*
 * Matches only this one fixed uri by string equality; priority stays 0.
 */
package com.nd.android.coresdk.contact.impl;

/**
 * The GroupAgent service account (281474976720001).
 */
public class ContactType_GroupAgent extends BaseContactType {

    public ContactType_GroupAgent() {
        super("281474976720001");
    }
}
