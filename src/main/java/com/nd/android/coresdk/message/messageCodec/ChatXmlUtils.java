/*
 * Reads one value out of an XML string with a fresh pull parser per call: either chosen attributes
 * of the first start tag whose name matches case-insensitively, or the text right after it. Both
 * methods return null on empty input, on a parser or IO error (after printing the stack trace),
 * when no tag matches, and when the match is not reached within 100 parser events.
 */
package com.nd.android.coresdk.message.messageCodec;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml解析相关工具类
 */
public final class ChatXmlUtils {
    private ChatXmlUtils() {
    }

    /**
     * 获取xml某个标签中某个属性值
     *
     * @param xml             xml数据
     * @param tagName         标签名
     * @param attributeValues 要获取的属性名
     * @return attributeValue 返回属性值,返回属性值列表
     */
    public static String[] getAttributeValueByTag(final String xml, final String tagName, String[] attributeValues) {
        if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tagName) || attributeValues == null || attributeValues.length == 0) {
            return null;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // The string is encoded as UTF-8 bytes and the parser is given the same encoding, so
            // the two agree whatever the platform default is.
            parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");

            int eventType = parser.getEventType();

            // Every event counts, START_DOCUMENT included: for <a><b/></a> and tag b the match
            // comes at count 3, while a match at event 101 or later returns null.
            int count = 0;
            while ((eventType != XmlPullParser.END_DOCUMENT)) {
                //限定100循环次数
                count++;
                if (count > 100) {
                    return null;
                }
                String attrName;
                if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase(tagName))) {
                    int len = attributeValues.length;
                    // Entries line up with the requested names, and an attribute the parser
                    // doesn't find leaves null in its slot.
                    String[] result = new String[attributeValues.length];
                    for (int i = 0; i < len; i++) {
                        attrName = attributeValues[i];
                        result[i] = parser.getAttributeValue("", attrName);
                    }
                    return result;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 获取xml某个标签中的值
     *
     * @param xml     xml数据
     * @param tagName 标签名
     * @return 返回标签中的文本
     */
    public static String getValueByTag(final String xml, final String tagName) {
        if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tagName)) {
            return null;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");

            int eventType = parser.getEventType();

            int count = 0;
            while ((eventType != XmlPullParser.END_DOCUMENT)) {
                //限定100循环次数
                count++;
                if (count > 100) {
                    return null;
                }

                if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase(tagName))) {
                    // Only one event is read past the tag, so <b>hi</b> gives hi, while <b/> or
                    // <b><c/></b> lands on a tag event, whose getText is null.
                    parser.next();
                    return parser.getText();
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
