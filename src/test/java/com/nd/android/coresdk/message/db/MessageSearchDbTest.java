package com.nd.android.coresdk.message.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.message.body.impl.TextMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.search.history.SoughtMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Received messages are indexed in the full-text table and found again by a word of their text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSearchDbTest {

    @Test
    public void receivedMessagesAreFoundByWord() throws Exception {
        IMSDKGlobalVariable.setContext(RuntimeEnvironment.getApplication());
        IMSDKGlobalVariable.setUid(5001);
        receive("c1", 1, at(10), "homework about algebra");
        receive("c1", 2, at(20), "algebra again");
        receive("c2", 3, at(30), "geometry and algebra");
        IMMessage chinese = receive("c2", 4, at(40), "有限公司的作业");
        receive("c3", 5, at(50), "nothing to see");

        // grouped by conversation, the latest conversation first, with the number of matches
        List<SoughtMessage> byConversation = awaitResults("algebr", 2);
        assertEquals("c2", byConversation.get(0).getConversationId());
        assertEquals(1, byConversation.get(0).getMatchCount());
        assertEquals("c1", byConversation.get(1).getConversationId());
        assertEquals(2, byConversation.get(1).getMatchCount());

        // only messages before the given time
        List<SoughtMessage> older = MessageSearchDb.searchMessageByKey("algebra", at(25), 10, 0);
        assertEquals(1, older.size());
        assertEquals("c1", older.get(0).getConversationId());

        List<SoughtMessage> inC1 = MessageSearchDb.searchConversationMessageByKey("c1", "algebra", 0, 10, 0);
        assertEquals(2, inC1.size());

        // Chinese text is found by a part of it
        List<SoughtMessage> chineseHits = MessageSearchDb.searchMessageByKey("公司", 0, 10, 0);
        assertEquals(1, chineseHits.size());
        assertEquals("c2", chineseHits.get(0).getConversationId());

        MessageDbOperator.deleteMessage(chinese);
        awaitResults("公司", 0);
        assertTrue(MessageSearchDb.searchMessageByKey(" ", 0, 10, 0).isEmpty());
    }

    /**
     * A message time as the server gives it: seconds in the upper 32 bits.
     */
    private static long at(long second) {
        return (1700000000L + second) << 32;
    }

    private static IMMessage receive(String conversationId, long msgId, long time, String text) throws Exception {
        TextMessageBody body = new TextMessageBody();
        body.setContent(text);
        IMMessage message = new IMMessage(body);
        message.setConversationId(conversationId);
        message.setMsgId(msgId);
        message.setTime(time);
        message.setSender("2001");
        assertTrue(MessageDbOperator.saveMessageOnReceived(message));
        return message;
    }

    /**
     * The index is written on its own thread, so the search is repeated until it gives the
     * expected number of rows.
     */
    private static List<SoughtMessage> awaitResults(String key, int expected) throws InterruptedException {
        List<SoughtMessage> result = null;
        for (int i = 0; i < 100; i++) {
            result = MessageSearchDb.searchMessageByKey(key, 0, 10, 0);
            if (result.size() == expected) {
                return result;
            }
            Thread.sleep(50);
        }
        assertEquals(expected, result.size());
        return result;
    }
}
