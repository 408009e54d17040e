package com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare;

import com.nd.sdp.im.common.utils.xmlUtils.XmlField;

import org.jsoup.nodes.Element;

import java.io.UnsupportedEncodingException;

/**
 * Reads one annotated field of o from the element ele, if ele is where the field is kept, and
 * then marks the field consumed. root is the root tag of o's class.
 */
public interface IXmlDecoder {
    void decode(Element ele, Object o, XmlField field, String root) throws IllegalAccessException, UnsupportedEncodingException;
}
