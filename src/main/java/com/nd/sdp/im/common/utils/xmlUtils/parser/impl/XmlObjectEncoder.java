/*
 * Writes one XmlObject field into its parent element: the annotation's parent, or root when that
 * is empty. Each value is encoded into its own document with XmlParser.encodeToDoc. The first
 * top-level element of that document is renamed to the annotation's tag and moved under ele.
 */
package com.nd.sdp.im.common.utils.xmlUtils.parser.impl;

import com.nd.sdp.im.common.utils.xmlUtils.XmlField;
import com.nd.sdp.im.common.utils.xmlUtils.XmlParser;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare.IXmlEncoder;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Encodes the field's object, or each object of a List field, as a child element named tag.
 */
public class XmlObjectEncoder implements IXmlEncoder {

    @Override
    public void encode(Element ele, Object o, XmlField field, String root) throws IllegalAccessException {
        XmlObject object = (XmlObject) field.getAnnotation();
        String parent = object.parent().isEmpty() ? root : object.parent();
        if (!ele.tagName().equals(parent)) {
            return;
        }

        Field f = field.getField();
        f.setAccessible(true);
        Object value = f.get(o);
        // The field is marked consumed before its value is checked, so a null value or an empty
        // list also counts as handled and adds nothing.
        field.setIsConsumed(true);
        if (value instanceof List) {
            for (Object item : (List) value) {
                append(ele, item, object.tag());
            }
        } else if (value != null) {
            append(ele, value, object.tag());
        }
    }

    private static void append(Element ele, Object item, String tag) {
        Document doc = XmlParser.encodeToDoc(item);
        // A null document or one with no children adds nothing. Only the first top-level element
        // is taken, so any later sibling is not appended.
        if (doc != null && doc.children().size() > 0) {
            Element child = doc.child(0);
            child.tagName(tag);
            ele.appendChild(child);
        }
    }
}
