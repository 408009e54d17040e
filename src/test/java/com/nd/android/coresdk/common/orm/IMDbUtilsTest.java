package com.nd.android.coresdk.common.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.table.Table;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.message.body.impl.TextMessageBody;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.multiLanguage.LanguageResourceInfo;
import com.nd.android.coresdk.message.multiLanguage.MultiLanguageDbOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The IM database: entities stored and read back through the SDK's own operators, and an old
 * database raised to version 33 by the upgrade chain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMDbUtilsTest {

    /**
     * Static, so it keeps counting across the tests of one run: the first test gets uid 1001, the
     * next 1002, and so on.
     */
    private static long nextUid = 1000;

    @Before
    public void setUp() {
        // The context is set before the uid, since both are read when a database is opened.
        IMSDKGlobalVariable.setContext(RuntimeEnvironment.getApplication());
        // A user of its own per test, so each test starts from a database of its own.
        IMSDKGlobalVariable.setUid(++nextUid);
    }

    @Test
    public void messagesRoundTripThroughTheOrm() {
        // Times are msgId×10 moved into the upper 32 bits, for example 10L << 32 = 42949672960.
        // Time order therefore follows msgId order: first is oldest and third is newest in c1.
        IMMessage first = message("c1", 1, 10L << 32, "one");
        IMMessage second = message("c1", 2, 20L << 32, "two");
        IMMessage third = message("c1", 3, 30L << 32, "three");
        IMMessage other = message("c2", 4, 40L << 32, "other");
        for (IMMessage m : Arrays.asList(first, second, third, other)) {
            assertTrue(MessageDbOperator.saveOrUpdate(m));
        }

        // where + order + limit: the newest two of c1, newest first
        List<IMMessage> latest = MessageDbOperator.getEarlierMessages("c1", 0, 2);
        assertEquals(Arrays.asList(3L, 2L), msgIds(latest));
        assertEquals("three", ((TextMessageBody) latest.get(0).getBody()).getContent());
        // a computed expression compared with a bound number
        assertEquals(Arrays.asList(2L, 1L), msgIds(MessageDbOperator.getEarlierMessages("c1", third, 5)));
        // A count of 0 here still returns both later messages, oldest first, rather than none.
        assertEquals(Arrays.asList(2L, 3L), msgIds(MessageDbOperator.getLaterMessages("c1", first, 0)));

        // update of one column, found by its id
        second.setStatus(6);
        assertTrue(MessageDbOperator.update(second, IMMessage.COLUMN_STATUS));
        assertEquals(6, MessageDbOperator.getMessageByLocalMsgId("c1", second.getLocalMsgID()).getStatus());
        // saving again replaces the row instead of adding one
        first.setRead(true);
        assertTrue(MessageDbOperator.saveOrUpdate(first));
        assertTrue(MessageDbOperator.getMessageByLocalMsgId("c1", first.getLocalMsgID()).isRead());
        assertEquals(3, MessageDbOperator.getEarlierMessages("c1", 0, 10).size());
        // first was saved again as read, so two of c1's three messages count as unread.
        assertEquals(2, MessageDbOperator.getUnreadMessageCount("c1", 1));
        // The result follows msgId order, 1 then 3.
        assertEquals(Arrays.asList(1L, 3L), msgIds(MessageDbOperator.getMessageByIds(
                Arrays.asList(first.getLocalMsgID(), third.getLocalMsgID()))));

        assertTrue(MessageDbOperator.deleteMessage(third));
        assertNull(MessageDbOperator.getMessageByLocalMsgId("c1", third.getLocalMsgID()));
        // Deleting all of c1 must not touch c2, which still has "other".
        assertTrue(MessageDbOperator.deleteAllMessage("c1"));
        assertFalse(MessageDbOperator.hasMessage("c1"));
        assertTrue(MessageDbOperator.hasMessage("c2"));
    }

    @Test
    public void missingTableReadsEmptyAndInMatchesEachValue() {
        // No language string has been saved yet in this fresh database, and the read must give an
        // empty list rather than fail.
        assertTrue(MultiLanguageDbOperator.getLanguageResourceInfo("en", new String[]{"a"}).isEmpty());
        List<LanguageResourceInfo> infos = new ArrayList<>();
        infos.add(new LanguageResourceInfo("en", "a", "A"));
        infos.add(new LanguageResourceInfo("en", "b", "B"));
        infos.add(new LanguageResourceInfo("fr", "a", "Le A"));
        // saveOrUpdate returns how many entries it stored: all three.
        assertEquals(3, MultiLanguageDbOperator.saveOrUpdate(infos));
        // Of "a" and "c", only "a" exists in English. The French "a" is left out by the language,
        // so one row comes back.
        List<LanguageResourceInfo> found = MultiLanguageDbOperator.getLanguageResourceInfo("en", new String[]{"a", "c"});
        assertEquals(1, found.size());
        assertEquals("A", found.get(0).getSrc());
    }

    @Test
    public void upgradeChainRaisesVersion3To33() throws Exception {
        Context context = IMSDKGlobalVariable.getContext();
        String dbName = IMSDKGlobalVariable.getDefaultDbName();
        // The old layout is built by hand with raw SQL under the very name the SDK opens, so the
        // SDK finds it already there.
        SQLiteDatabase old = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        old.execSQL("create table conversation (conversationId TEXT PRIMARY KEY, contactId TEXT NOT NULL, lastMsgId TEXT)");
        old.execSQL("insert into conversation values ('conv1', '2001', '7')");
        old.execSQL("create table messages (localMsgId varchar(60) PRIMARY KEY not null, msgId INTEGER NOT NULL,"
                + " conversationId varchar(20), time INTEGER, contentType varchar(20) not null, sender varchar(20),"
                + " status INTEGER, searchText TEXT, rawMessage TEXT, isRead INTEGER, localPath varchar(200), wseq INTEGER)");
        old.execSQL("insert into messages (localMsgId, msgId, conversationId, time, contentType, sender, status,"
                + " rawMessage, isRead) values ('l7', 7, 'conv1', " + (5L << 32) + ", 'text/plain', '2001', 6, 'hi', 1)");
        // Version 3 is what makes the SDK's open run the upgrade steps from 3 onward to the
        // current version.
        old.setVersion(3);
        old.close();

        // Opening through the SDK runs the whole upgrade chain on the file set up above.
        DbUtils db = IMDbUtils.createDefaultIM();

        assertEquals(IMDbUtils.IM_DB_VERSION, db.getDatabase().getVersion());
        // the chain leaves exactly the columns the entity declares
        assertEquals(entityColumns(ConversationBean.class), tableColumns(db.getDatabase(), "conversation"));
        assertTrue(tableColumns(db.getDatabase(), "messages").containsAll(entityColumns(IMMessage.class)));

        ConversationBean bean = db.findFirst(Selector.from(ConversationBean.class).where("contactId", "=", "2001"));
        assertNotNull(bean);
        // The upgraded row gets a local conversation id built from its contactId: "0_2001" for
        // contact "2001".
        assertEquals("0_2001", bean.getLocalConversationId());
        assertEquals("conv1", bean.getConversationId());
        // The read cursor comes from the old lastMsgId column's '7'.
        assertEquals(7, bean.getReadCursor());

        IMMessage kept = MessageDbOperator.getMessageByMsgId("conv1", 7);
        assertEquals("hi", ((TextMessageBody) kept.getBody()).getContent());
        // The new message's 6L << 32 is later than the old row's 5L << 32, so newest first gives
        // 8, then 7.
        assertTrue(MessageDbOperator.saveOrUpdate(message("conv1", 8, 6L << 32, "new")));
        assertEquals(Arrays.asList(8L, 7L), msgIds(MessageDbOperator.getEarlierMessages("conv1", 0, 10)));
    }

    /**
     * Builds an unsaved text message in the given conversation, with the fixed sender "2001".
     */
    private static IMMessage message(String conversationId, long msgId, long time, String text) {
        TextMessageBody body = new TextMessageBody();
        body.setContent(text);
        IMMessage message = new IMMessage(body);
        message.setConversationId(conversationId);
        message.setMsgId(msgId);
        message.setTime(time);
        message.setSender("2001");
        return message;
    }

    /**
     * Keeps the list's order, so the asserts also check how the operators sort.
     */
    private static List<Long> msgIds(List<IMMessage> messages) {
        List<Long> ids = new ArrayList<>();
        for (IMMessage m : messages) {
            ids.add(m.getMsgId());
        }
        return ids;
    }

    /**
     * Names are lower-cased here and in tableColumns, because SQLite column names ignore case and
     * the sets must compare equal anyway.
     */
    private static Set<String> entityColumns(Class<?> entity) {
        Set<String> names = new HashSet<>();
        for (Table.ColumnInfo column : Table.get(entity).columns) {
            names.add(column.name.toLowerCase());
        }
        return names;
    }

    private static Set<String> tableColumns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
        }
        cursor.close();
        return names;
    }
}
