/*
 * One shared holder of the current member, which getId reads without locking.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.frame.util.IMember;

/**
 * The member that the data layer works for; "0" when none is set.
 */
public final class MemberWrapper {

    private static final MemberWrapper INSTANCE = new MemberWrapper();
    private volatile IMember mImplement;

    private MemberWrapper() {
    }

    public static MemberWrapper instance() {
        return INSTANCE;
    }

    public void setImplement(IMember member) {
        mImplement = member;
    }

    public String getId() {
        // The volatile field is read once, so the null check and the getId call use the same
        // member even if setImplement runs meanwhile.
        IMember member = mImplement;
        String id = member == null ? null : member.getId();
        return id == null || id.isEmpty() ? "0" : id;
    }
}
