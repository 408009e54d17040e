package com.nd.sdp.im.common.utils.xmlUtils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field kept as text in the XML of its class. Without tag, it is the attribute name of the root
 * element. With tag, it lives in the child element tag of the element parent (the root when
 * parent is empty): as that child's attribute name, or as its text when name is empty.
 * isUrlEncode keeps the value URL-encoded in the XML.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlAttribute {
    String name() default "";

    String tag() default "";

    String parent() default "";

    boolean isUrlEncode() default false;
}
