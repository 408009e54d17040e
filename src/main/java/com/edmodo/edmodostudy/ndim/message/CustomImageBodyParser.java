/*
 * Parser bound to the custom/image content type. It turns each body string into a CustomImageBody,
 * which parses it through the AskMoBaseBody constructor.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;

public class CustomImageBodyParser extends BaseBodyParser<CustomImageBody> {

    public CustomImageBodyParser() {
        super(MessageConstant.CONTENT_TYPE_IMAGE);
    }

    @Override
    public CustomImageBody parseBody(String s) {
        return new CustomImageBody(s);
    }
}
