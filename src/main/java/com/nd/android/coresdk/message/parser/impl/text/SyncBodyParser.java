/*
 * Parses docsync/json content into a SyncMessageBody through the inherited reflective text path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.SyncMessageBody;

public class SyncBodyParser extends BaseTextBodyParser<SyncMessageBody> {
    
    public SyncBodyParser() {
        super("docsync/json");
    }
    
}
