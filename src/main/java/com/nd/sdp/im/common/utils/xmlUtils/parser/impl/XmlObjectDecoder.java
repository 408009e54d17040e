/*
 * Fills one XmlObject field of an object from child elements, but only while the element being
 * visited is the field's parent: the annotation's parent, or root when that is empty. Each
 * matching child is turned back into markup with outerHtml and passed to XmlParser.decode, so
 * nested objects are decoded by the same machinery. A List field grows with every visit, while a
 * single field takes one child.
 */
package com.nd.sdp.im.common.utils.xmlUtils.parser.impl;

import com.nd.sdp.im.common.utils.xmlUtils.XmlField;
import com.nd.sdp.im.common.utils.xmlUtils.XmlParser;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare.IXmlDecoder;

import org.jsoup.nodes.Element;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the child elements named tag into the field's type. A List field takes every such
 * child of every parent element and stays open for more; any other field takes the first one.
 */
public class XmlObjectDecoder implements IXmlDecoder {

    @SuppressWarnings("unchecked")
    @Override
    public void decode(Element ele, Object o, XmlField field, String root) throws IllegalAccessException {
        XmlObject object = (XmlObject) field.getAnnotation();
        String parent = object.parent().isEmpty() ? root : object.parent();
        if (!ele.tagName().equals(parent)) {
            return;
        }

        Field f = field.getField();
        f.setAccessible(true);
        if (List.class.isAssignableFrom(f.getType())) {
            // The field must be declared with a type argument, such as List<Item>, because the
            // item class is taken from it; the first argument is used.
            Class itemClass = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            List list = (List) f.get(o);
            // A null list is created and stored on the object first, so items from this parent and
            // from any later parent are added to one list.
            if (list == null) {
                list = new ArrayList();
                f.set(o, list);
            }
            for (Element child : ele.children()) {
                if (child.tagName().equals(object.tag())) {
                    Object item = XmlParser.decode(itemClass, child.outerHtml());
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        } else {
            Element child = XmlAttributeEncoder.findChild(ele, object.tag());
            if (child == null) {
                return;
            }
            // The target type is the field's declared type, and the first child with the tag is
            // decoded into it. Children after that one are ignored.
            Object item = XmlParser.decode(f.getType(), child.outerHtml());
            if (item != null) {
                f.set(o, item);
                // A single field is marked consumed only when decoding gives non-null; if the
                // child decodes to null, the field stays unconsumed.
                field.setIsConsumed(true);
            }
        }
    }
}
