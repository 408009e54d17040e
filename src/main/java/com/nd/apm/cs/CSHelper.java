/*
 * Builds a direct-download URL from a host and a dentry ID query parameter.
 */
package com.nd.apm.cs;

public class CSHelper {

    public static String getUrlByDentryID(String downloadHost, String dentryID) {
        return downloadHost + "/v0.1/download/actions/direct?dentryId=" + dentryID;
    }

}
