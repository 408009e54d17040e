/*
 * Registered under "unknown", the fallback the factory uses for unmatched content types.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.UnknownMessageBody;

public class UnknownBodyParser extends BaseTextBodyParser<UnknownMessageBody>{
	public UnknownBodyParser(){
        super("unknown");
    }
}
