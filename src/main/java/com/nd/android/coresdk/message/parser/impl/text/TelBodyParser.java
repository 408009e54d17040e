/*
 * Parses tel/json content into a TelMessageBody through the inherited reflective path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.TelMessageBody;

public class TelBodyParser extends BaseTextBodyParser<TelMessageBody>{
	
	public TelBodyParser(){
        super("tel/json");
    }

}
