/*
 * Text message body on the shared JSON format. Its search text is the parsed text field, which is
 * null when the body was empty.
 */
package com.edmodo.edmodostudy.ndim.message;

public class CustomTextBody extends AskMoBaseBody {

    public CustomTextBody(String body) {
        super(body);
    }

    @Override
    public String getSearchText() {
        return getText();
    }

    @Override
    public String getContentType() {
        return MessageConstant.CONTENT_TYPE_TEXT;
    }
}
