/*
 * Parses ntf/json content into a SystemMessageBody through the inherited reflective text path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.systemMessageBody.SystemMessageBody;

public class SystemBodyParser extends BaseTextBodyParser<SystemMessageBody> {
    
    public SystemBodyParser() {
        
        super("ntf/json");
    }

}
