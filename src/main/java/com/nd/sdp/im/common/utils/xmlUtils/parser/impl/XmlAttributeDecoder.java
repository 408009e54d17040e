/*
 * Decodes one XmlAttribute field of an object from a jsoup element. It first checks that the
 * element is the one the annotation points to, then picks the child named by tag if there is one,
 * and reads either the attribute or the text. The value is URL-decoded when asked, converted to
 * the field's type and stored, and the field is then marked as consumed.
 */
package com.nd.sdp.im.common.utils.xmlUtils.parser.impl;

import com.nd.sdp.im.common.utils.xmlUtils.XmlField;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare.IXmlDecoder;

import org.jsoup.nodes.Element;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * Reads an XmlAttribute field from the attribute or the text where it is kept. Text that does not
 * parse as the field's number type leaves the field as it was.
 */
public class XmlAttributeDecoder implements IXmlDecoder {

    @Override
    public void decode(Element ele, Object o, XmlField field, String root) throws IllegalAccessException, UnsupportedEncodingException {
        XmlAttribute attribute = (XmlAttribute) field.getAnnotation();
        Element holder = ele;
        // With no tag, the value sits on the root element itself, so any other element is skipped
        // and the field stays unconsumed.
        if (attribute.tag().isEmpty()) {
            if (!ele.tagName().equals(root)) {
                return;
            }
        } else {
            String parent = attribute.parent().isEmpty() ? root : attribute.parent();
            if (!ele.tagName().equals(parent)) {
                return;
            }
            holder = XmlAttributeEncoder.findChild(ele, attribute.tag());
            // If there is no child with that tag, the field is left untouched and unconsumed.
            if (holder == null) {
                return;
            }
        }

        String text;
        // An empty name means the value is the holder's text. A named attribute that is missing
        // returns early without consuming the field.
        if (attribute.name().isEmpty()) {
            text = holder.text();
        } else if (holder.hasAttr(attribute.name())) {
            text = holder.attr(attribute.name());
        } else {
            return;
        }
        if (attribute.isUrlEncode()) {
            text = URLDecoder.decode(text, "UTF-8");
        }

        Field f = field.getField();
        f.setAccessible(true);
        Object value = toValue(f.getType(), text);
        // A null value (an unparsable number or an unsupported type) keeps the field's old value,
        // but the field is still marked as consumed.
        if (value != null) {
            f.set(o, value);
        }
        field.setIsConsumed(true);
    }

    private static Object toValue(Class<?> type, String text) {
        if (type == String.class) {
            return text;
        }
        try {
            if (type == int.class || type == Integer.class) {
                // Text is trimmed before parsing, e.g. " 42 " gives 42. Boolean.valueOf never
                // throws and gives false for anything except "true" in any letter case.
                return Integer.valueOf(text.trim());
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                return Boolean.valueOf(text.trim());
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(text.trim());
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(text.trim());
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(text.trim());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Any other field type, such as char or an object, gets null and so is never set.
        return null;
    }
}
