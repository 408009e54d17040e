package com.nd.android.commons.bus.inner.base;

import com.nd.android.commons.bus.inner.reader.AnnotationElementsReader;

import java.lang.annotation.Annotation;
import java.util.HashMap;

/**
 * Base of the annotation wrappers. It reads all values of the annotation at once through
 * AnnotationElementsReader; hackSuccess tells whether that worked, otherwise subclasses call the
 * annotation's own methods.
 */
public abstract class Ann<T extends Annotation> {

    private HashMap<String, Object> elements;

    protected Ann(T annotation) {
        try {
            elements = AnnotationElementsReader.getElements(annotation);
        } catch (Exception e) {
            elements = null;
        }
    }

    protected boolean hackSuccess() {
        return elements != null;
    }

    @SuppressWarnings("unchecked")
    protected <V> V getElement(String name) {
        return (V) elements.get(name);
    }

    /**
     * Drops the values read, once the subclass has copied what it needs.
     */
    protected void cleanup() {
        elements = null;
    }
}
