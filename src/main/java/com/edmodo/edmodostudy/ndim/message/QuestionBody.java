/*
 * Question message body that reuses the shared AskMoBaseBody parsing and only reports the
 * custom/question content type.
 */
package com.edmodo.edmodostudy.ndim.message;

public class QuestionBody extends AskMoBaseBody {

    public QuestionBody(String body) {
        super(body);
    }

    @Override
    public String getContentType() {
        return MessageConstant.CONTENT_TYPE_QUESTION;
    }
}
