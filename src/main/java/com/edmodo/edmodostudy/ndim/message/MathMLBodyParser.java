/*
 * Parser bound to the custom/mathml content type. It builds a MathMLBody from each body string
 * through the shared AskMoBaseBody parsing.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;

public class MathMLBodyParser extends BaseBodyParser<MathMLBody> {

    public MathMLBodyParser() {
        super(MessageConstant.CONTENT_TYPE_MATHML);
    }

    @Override
    public MathMLBody parseBody(String s) {
        return new MathMLBody(s);
    }
}
