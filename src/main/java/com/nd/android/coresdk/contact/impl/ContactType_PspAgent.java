/*
 * Matches exactly one fixed uri by string equality, at priority 0.
 */
package com.nd.android.coresdk.contact.impl;

/**
 * The PspAgent service account (281474976720009).
 */
public class ContactType_PspAgent extends BaseContactType {

    public ContactType_PspAgent() {
        super("281474976720009");
    }
}
