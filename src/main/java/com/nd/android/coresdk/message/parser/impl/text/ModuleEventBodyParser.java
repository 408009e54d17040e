/*
 * Parses event/json content into a ModuleEventMessageBody through the inherited reflective text
 * path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.ModuleEventMessageBody;

public class ModuleEventBodyParser extends BaseTextBodyParser<ModuleEventMessageBody> {

    public ModuleEventBodyParser() {

        super("event/json");
    }

}
