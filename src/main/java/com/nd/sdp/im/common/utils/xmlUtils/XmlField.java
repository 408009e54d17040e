/*
 * Holds one reflected field with the annotation found on it, plus a consumed flag that XmlParser
 * checks to skip the field for the rest of a walk.
 */
package com.nd.sdp.im.common.utils.xmlUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class XmlField {
    private boolean mIsConsumed = false;
    private final Field mField;
    private Annotation mAnnotation;

    public XmlField(Field field, Annotation annotation) {
        this.mField = field;
        this.mAnnotation = annotation;
    }

    public boolean isConsumed() {
        return mIsConsumed;
    }

    public void setIsConsumed(boolean consumed) {
        this.mIsConsumed = consumed;
    }

    public Field getField() {
        return mField;
    }

    public Annotation getAnnotation() {
        return mAnnotation;
    }

    /**
     * The copy starts unconsumed while sharing the same field and annotation.
     */
    public XmlField copy() {
        return new XmlField(mField, mAnnotation);
    }
}
