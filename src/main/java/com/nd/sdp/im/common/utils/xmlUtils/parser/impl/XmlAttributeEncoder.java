/*
 * Writes one XmlAttribute field of an object into a jsoup element, either as an attribute or as
 * text, and either on that element or on a child it finds or creates. Only the element whose tag
 * equals the holder tag is written; for every other element the call returns at once. findChild is
 * shared with XmlObjectDecoder.
 */
package com.nd.sdp.im.common.utils.xmlUtils.parser.impl;

import com.nd.sdp.im.common.utils.xmlUtils.XmlField;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare.IXmlEncoder;

import org.jsoup.nodes.Element;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * Writes an XmlAttribute field as an attribute or as the text of a child element, creating the
 * child on first use. A null field writes nothing.
 */
public class XmlAttributeEncoder implements IXmlEncoder {

    @Override
    public void encode(Element ele, Object o, XmlField field, String root) throws IllegalAccessException, UnsupportedEncodingException {
        XmlAttribute attribute = (XmlAttribute) field.getAnnotation();
        // The root element holds the field unless both tag and parent are set; for example, tag ""
        // with parent "p" still resolves to root, so parent is ignored when there is no tag.
        String holderTag = attribute.tag().isEmpty() || attribute.parent().isEmpty() ? root : attribute.parent();
        if (!ele.tagName().equals(holderTag)) {
            return;
        }

        Field f = field.getField();
        f.setAccessible(true);
        Object value = f.get(o);
        // The field is marked consumed before the null check, so a null value also counts as
        // handled.
        field.setIsConsumed(true);
        if (value == null) {
            return;
        }
        String text = String.valueOf(value);
        if (attribute.isUrlEncode()) {
            // Form URL encoding, so for example "a b&c" is written as "a+b%26c".
            text = URLEncoder.encode(text, "UTF-8");
        }

        Element holder = ele;
        // An existing child with the same tag is reused, so several attributes naming one tag end
        // up on a single child element.
        if (!attribute.tag().isEmpty()) {
            holder = findChild(ele, attribute.tag());
            if (holder == null) {
                holder = ele.appendElement(attribute.tag());
            }
        }
        if (attribute.name().isEmpty()) {
            holder.text(text);
        } else {
            holder.attr(attribute.name(), text);
        }
    }

    /**
     * The first child element of ele named tag, or null.
     */
    static Element findChild(Element ele, String tag) {
        for (Element child : ele.children()) {
            if (child.tagName().equals(tag)) {
                return child;
            }
        }
        return null;
    }
}
