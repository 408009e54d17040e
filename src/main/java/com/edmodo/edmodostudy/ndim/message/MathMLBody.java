/*
 * MathML message body that reuses the shared AskMoBaseBody parsing and only reports the
 * custom/mathml content type.
 */
package com.edmodo.edmodostudy.ndim.message;

public class MathMLBody extends AskMoBaseBody {

    public MathMLBody(String body) {
        super(body);
    }

    @Override
    public String getContentType() {
        return MessageConstant.CONTENT_TYPE_MATHML;
    }
}
