/*
 * Round-trips message bodies through XmlParser: encode, or a body's own getContent, produces XML,
 * and decode rebuilds the body class from it. The anonymous picture info feeds a link's nested
 * image element, the smiley test checks that URL attributes are URL-encoded in the XML, and the
 * article test starts from hand-written XML with two item children and checks that both decode and
 * a further encode/decode pass give the same list.
 */
package com.nd.sdp.im.common.utils.xmlUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.coresdk.message.body.impl.ArticleMessageBody;
import com.nd.android.coresdk.message.body.impl.LinkMessageBody;
import com.nd.android.coresdk.message.body.impl.SmileyMessageBody;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Message bodies travel as the XML of their annotated fields: what a body encodes decodes back to
 * the same values, nested objects and lists included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlParserTest {

    private static IMessagePictureInfo icon() {
        // Only the dentry id, width and size are asserted after the round trip; the null path and
        // encryption are not checked.
        return new IMessagePictureInfo() {
            public int getWidth() { return 64; }
            public int getHeight() { return 48; }
            public String getPath() { return null; }
            public String getDentryId() { return "dentry-9"; }
            public String getMd5() { return "md5-9"; }
            public long getSize() { return 2048; }
            public String getEncryption() { return null; }
            public String getName() { return "icon.png"; }
            public String getMime() { return "image/png"; }
        };
    }

    @Test
    public void linkWithImageAndTextChildrenRoundTrips() throws Exception {
        // The URL carries an ampersand, and the title and summary carry angle brackets and an
        // ampersand, so the asserts show these characters are escaped and restored rather than
        // breaking the XML.
        LinkMessageBody link = (LinkMessageBody) LinkMessageBody.newInstance("http://site.example/q?a=1&b=2",
                "http://pc.example", icon(), "Fractions <help>", "How to add 1/2 & 1/3", "tutor");

        String xml = link.getContent();
        LinkMessageBody back = XmlParser.decode(LinkMessageBody.class, xml);

        // The XML itself is the assert message, so a failing start check prints what was produced.
        assertTrue(xml, xml.startsWith("<link "));
        assertEquals(link.getUrl(), back.getUrl());
        assertEquals(link.getPcUrl(), back.getPcUrl());
        assertEquals("Fractions <help>", back.getTitle());
        assertEquals("How to add 1/2 & 1/3", back.getSummary());
        assertEquals("tutor", back.getFrom());
        assertEquals("dentry-9", back.getImageBody().getDentryId());
        assertEquals(64, back.getImageBody().getWidth());
        assertEquals(2048, back.getImageBody().getFileSize());
    }

    @Test
    public void urlEncodedAttributesOfChildElementsRoundTrip() throws Exception {
        // The thumbnail source holds a space, a question mark and an equals sign, which the
        // encoded form below must turn into escapes.
        SmileyMessageBody smiley = SmileyMessageBody.newInstance("http://s.example/t 1.png?x=1",
                "http://s.example/o.gif", "image/png", "image/gif", "wink", 32, 24, true);

        String xml = XmlParser.encode(smiley);
        SmileyMessageBody back = XmlParser.decode(SmileyMessageBody.class, xml);

        // The src attribute is form-encoded: colon and slashes become %3A and %2F, the space
        // becomes +, and ? and = become %3F and %3D.
        assertTrue(xml, xml.contains("src=\"http%3A%2F%2Fs.example%2Ft+1.png%3Fx%3D1\""));
        assertEquals(smiley.getThumbSrc(), back.getThumbSrc());
        assertEquals(smiley.getOriginalSrc(), back.getOriginalSrc());
        assertEquals("image/gif", back.getOriginalMime());
        assertEquals(32, back.getThumbWidth());
        assertEquals(24, back.getThumbHeight());
        assertTrue(back.isForwardable());
        assertEquals("wink", back.getSummary());
    }

    @Test
    public void repeatedChildrenFillAList() {
        // The second item has no img, so the list must keep an item with a missing child; subtitle
        // maps to the subTitle field.
        String xml = "<article ads=\"no\"><item><title>One</title><img src=\"d1\" width=\"5\"/></item>"
                + "<item><title>Two</title><subtitle>2nd</subtitle></item></article>";

        ArticleMessageBody article = XmlParser.decode(ArticleMessageBody.class, xml);
        ArticleMessageBody again = XmlParser.decode(ArticleMessageBody.class, XmlParser.encode(article));

        // Both the decoded body and the re-encoded copy must match, so encode is checked to keep
        // the list order and the nested image.
        for (ArticleMessageBody body : new ArticleMessageBody[]{article, again}) {
            assertEquals("no", body.getAds());
            assertEquals(2, body.getItems().size());
            assertEquals("One", body.getItems().get(0).title);
            assertEquals("d1", body.getItems().get(0).getImg().getDentryId());
            assertEquals(5, body.getItems().get(0).getImg().getWidth());
            assertEquals("2nd", body.getItems().get(1).subTitle);
        }
    }
}
