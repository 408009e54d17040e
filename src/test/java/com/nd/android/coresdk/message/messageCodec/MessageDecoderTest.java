/*
 * Decodes raw chat content through MessageDecoder.parseChatContent with a fixed sender, message
 * id, time and conversation, and checks which body type the Content-Type header selects. Headers
 * end at a blank CRLF line and the rest is the body. Content with no header, an empty string or an
 * unknown control command yields null instead of a message.
 */
package com.nd.android.coresdk.message.messageCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.edmodo.edmodostudy.ndim.message.ControlBodyStartedTyping;
import com.edmodo.edmodostudy.ndim.message.CustomTextBody;
import com.nd.android.coresdk.message.body.impl.UnknownMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content type of a message from the server picks the parser of its body: the app's parsers
 * and control bodies, registered at its start, or the "unknown" one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDecoderTest {

    @Test
    public void theContentTypePicksTheBody() {
        // Besides the body, the non-body header stays readable on the message, and the local id
        // joins the conversation and the message id with an underscore.
        IMMessage text = decode("Content-Type:custom/text\r\nMessage-Timer:true\r\n\r\n{\"text\":\"hi\"}");
        assertEquals("hi", ((CustomTextBody) text.getBody()).getText());
        assertEquals("true", text.getHeader("Message-Timer"));
        assertEquals("c1", text.getConversationId());
        assertEquals(42, text.getMsgId());
        assertEquals("c1_42", text.getLocalMsgID());
        assertEquals(6, text.getStatus());

        IMMessage typing = decode("Content-Type:ctl/json\r\n\r\n{\"cmd\":\"started_typing\"}");
        assertTrue(typing.getBody() instanceof ControlBodyStartedTyping);

        assertTrue(decode("Content-Type:custom/unheard\r\n\r\nabc").getBody() instanceof UnknownMessageBody);
    }

    @Test
    public void contentWithoutTypeIsNoMessage() {
        assertNull(decode("{\"text\":\"hi\"}"));
        assertNull(decode(""));
        // An unknown control command has no body.
        assertNull(decode("Content-Type:ctl/json\r\n\r\n{\"cmd\":\"unheard\"}"));
    }

    private static IMMessage decode(String content) {
        // Every call uses conversation c1 and message id 42, which the first test expects back
        // joined as c1_42.
        return MessageDecoder.parseChatContent(content, "2001", 42, 7L << 32, 9, "c1", false, 0);
    }
}
