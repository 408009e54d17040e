/*
 * Parser bound to the custom/sentiment content type. Each body string becomes a SentimentBody,
 * which parses both the shared fields and the two ids.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;

public class SentimentBodyParser extends BaseBodyParser<SentimentBody> {

    public SentimentBodyParser() {
        super(MessageConstant.CONTENT_TYPE_SENTIMENT);
    }

    @Override
    public SentimentBody parseBody(String s) {
        return new SentimentBody(s);
    }
}
