/*
 * Image message body that reuses the shared AskMoBaseBody JSON parsing and only reports the
 * custom/image content type.
 */
package com.edmodo.edmodostudy.ndim.message;

public class CustomImageBody extends AskMoBaseBody {

    public CustomImageBody(String body) {
        super(body);
    }

    @Override
    public String getContentType() {
        return MessageConstant.CONTENT_TYPE_IMAGE;
    }
}
