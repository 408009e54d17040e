/*
 * Parser bound to the custom/text content type. It turns each body string into a CustomTextBody,
 * which parses it through the AskMoBaseBody constructor.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;

public class CustomTextBodyParser extends BaseBodyParser<CustomTextBody> {

    public CustomTextBodyParser() {
        super(MessageConstant.CONTENT_TYPE_TEXT);
    }

    @Override
    public CustomTextBody parseBody(String s) {
        return new CustomTextBody(s);
    }
}
