/*
 * Parses "event" content into a DispatchMessageBody through the inherited reflective text path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.DispatchMessageBody;

public class DispatchEventBodyParser extends BaseTextBodyParser<DispatchMessageBody> {

    public DispatchEventBodyParser() {

        super("event");
    }

}
