/*
 * Parser bound to the custom/question content type. It builds a QuestionBody from each body string
 * through the shared AskMoBaseBody parsing.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;

public class QuestionBodyParser extends BaseBodyParser<QuestionBody> {

    public QuestionBodyParser() {
        super(MessageConstant.CONTENT_TYPE_QUESTION);
    }

    @Override
    public QuestionBody parseBody(String s) {
        return new QuestionBody(s);
    }
}
