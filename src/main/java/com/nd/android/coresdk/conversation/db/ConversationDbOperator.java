package com.nd.android.coresdk.conversation.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the "conversation" table; the private constructor blocks instantiation.
 */
public class ConversationDbOperator {

    private ConversationDbOperator() {

    }

    public static List<IIMConversation> getAllConversation(int limit) {
        // Rows whose time is 0 are left out of every list query here.
        Selector selector = Selector.from(ConversationBean.class).where("time", "<>", 0);
        return queryConversations(selector, limit);
    }

    /**
     * 只获取群组会话
     * @return
     */
    public static List<IIMConversation> getAllGroupConversation(int limit){
        Selector selector = Selector.from(ConversationBean.class)
                                .where("time","<>",0)
                                .and("entityGroupType","=", 1);
        return queryConversations(selector, limit);
    }

    /**
     * 只获取应答(agent)的conversations：单聊且contactId在agent号段内
     * @return
     */
    public static List<IIMConversation> getAllAgentConversation(int limit){
        // The contactId range is 0x10000<<32 = 281474976710656 up to 0xf<<48 = 4222124650659840,
        // both ends included.
        Selector selector = Selector.from(ConversationBean.class)
                .where("time","<>",0)
                .and("entityGroupType","=", 0)
                .and("contactId",">=",0x10000L<<32)
                .and("contactId", "<=", 0xfL<<48);
        return queryConversations(selector, limit);
    }

    /**
     * Never returns null. A limit below 1 returns an empty list without opening the database.
     * Beans that createInstance turns into null are skipped, so the result can be shorter than
     * limit. On DbException nothing is added, because the list is only copied into result after
     * every bean has been converted.
     */
    private static List<IIMConversation> queryConversations(Selector getAllConversationSelector, int limit){
        List<IIMConversation> result = new ArrayList<IIMConversation>();
        if(limit < 1){
            return result;
        }
        DbUtils im = IMDbUtils.createDefaultIM();
        if (im != null) {
            try {
                List<ConversationBean> list = im.findAll(getAllConversationSelector.orderBy("time", true).limit(limit),"conversation");
                if (list != null && list.size() > 0) {
                    List<IIMConversation> conversations = new ArrayList<IIMConversation>();
                    for (ConversationBean conversationBean : list) {
                        IIMConversation conversationImpl = IMConversationImpl.createInstance(conversationBean);
                        if (conversationImpl != null) {
                            conversations.add(conversationImpl);
                        }
                    }
                    result.addAll(conversations);
                }
            } catch (DbException e) {
                e.printStackTrace();
                ErrorUtils.logger("getAllConversationBySelector", e);
            }
        }
        return result;
    }

    /**
     * Empty or null ids return false without a query. The id is matched against both the server id
     * and the local id. True only means no DbException was thrown, not that a row existed.
     */
    public static boolean deleteConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        DbUtils im = IMDbUtils.createDefaultIM();
        if (im != null) {
            try {
                WhereBuilder whereBuilder = WhereBuilder.b("conversationId", "=", conversationId).or("local_conversationId", "=", conversationId);
                im.delete(ConversationBean.class, whereBuilder, "conversation");
                return true;
            } catch (DbException e) {
                e.printStackTrace();
                ErrorUtils.logger("deleteConversation", e);
            }
        }
        return false;
    }

    /**
     * 查询一个conversation，如果对应的conversation不存在，则不进行新建会话
     *
     * @param contactId 联系人id或群id
     * @param type      会话类型
     * @return
     */
    public static IIMConversation getConversationByUri(String contactId, int type) {
        // A null contactId returns null without a query. A conversation is never created here.
        IIMConversation conversation = null;
        Selector selector;
        if (contactId != null) {
            WhereBuilder contactBuilder = WhereBuilder.b("contactId", "=", contactId).and("entityGroupType", "=", type);
            selector = Selector.from(ConversationBean.class, "conversation").where(contactBuilder);
            conversation = findConversation(selector);
        }
        return conversation;
    }

    public static IIMConversation getConversation(String conversationId) {
        IIMConversation conversation = null;
        Selector selector;
        if (conversationId != null) {
            // Either the server conversationId or the local one finds the row, so callers can pass
            // whichever id they hold.
            WhereBuilder contactBuilder = WhereBuilder.b("conversationId", "=", conversationId).or("local_conversationId", "=", conversationId);
            selector = Selector.from(ConversationBean.class, "conversation").where(contactBuilder);
            conversation = findConversation(selector);
        }
        return conversation;
    }

    private static IIMConversation findConversation(Selector selector) {
        DbUtils im = IMDbUtils.createDefaultIM();
        if (im != null) {
            try {
                // Only the first matching row is used, even if the selector matches several.
                ConversationBean list = (ConversationBean) im.findFirst(selector,"conversation");
                if (list != null) {
                    return IMConversationImpl.createInstance(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
                ErrorUtils.logger("getConversationBySelector", e);
            }
        }
        return null;
    }

    public static boolean saveOrUpdateConversation(IMConversationImpl conversationImpl) {
        // Returns false and writes nothing unless the bean reports isNeedSave.
        if (conversationImpl != null && conversationImpl.getBean() != null
                && conversationImpl.getBean().isNeedSave()) {
            ChatLog.d("ConversationDbOperator","updateConversation:"+conversationImpl.toString());
            DbUtils im = IMDbUtils.createDefaultIM();
            if (im != null) {
                try {
                    im.saveOrUpdate(conversationImpl.getBean(),"conversation");
                    return true;
                } catch (DbException e) {
                    e.printStackTrace();
                    ErrorUtils.logger("saveOrUpdateConversation", e);
                    // Unlike the other failures in this class, a failed save is also uploaded as
                    // well as logged.
                    ErrorUtils.uploadError("save conversation", 4, "save conversation error", e);
                }
            }
        }
        return false;
    }

    /**
     * Counts only rows with time > 0, while the list queries use time <> 0, so the two filters
     * differ for negative times.
     */
    public static int getAllUnreadMessageCount() {
        DbUtils im = IMDbUtils.createDefaultIM();
        if (im != null) {
            try {
                Cursor cursor = im.execQuery("select sum(unReadCount) as count from conversation where time>0");
                if (cursor != null) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    cursor.close();
                    return count;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorUtils.logger("getAllUnreadMessageCount", e);
            }
        }
        return 0;
    }

    public static boolean clearAllConversation() {
        DbUtils im = IMDbUtils.createDefaultIM();
        if (im != null) {
            try {
                // Deletes every row without a filter.
                im.execNonQuery("delete from conversation");
                return true;
            } catch (DbException e) {
                e.printStackTrace();
                ErrorUtils.logger("clearAllConversation", e);
            }
        }
        return false;
    }

    public static List<String> getAllConversationWithUnreadMessage() {
        return queryConversationIds("select conversationId from conversation where unReadCount>0");
    }

    public static List<String> getAllConversationId(){
        return queryConversationIds("select conversationId from conversation");
    }

    /**
     * Reads column 0, so the SQL must select conversationId first. If an exception occurs
     * mid-cursor, the ids read so far are still returned. Both callers log under one tag.
     */
    private static List<String> queryConversationIds(String sql) {
        ArrayList<String> conversationList = new ArrayList<>();
        DbUtils im = IMDbUtils.createDefaultIM();
        if (im != null) {
            try {
                Cursor cursor = im.execQuery(sql);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String conversation = cursor.getString(0);
                        conversationList.add(conversation);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorUtils.logger("getAllConversationWithUnreadMessage", e);
            }
        }
        return conversationList;
    }

    /**
     * The caller supplies im and owns the surrounding transaction. A DbException is thrown to the
     * caller, not logged here.
     */
    public static boolean saveOrUpdateWithoutTransaction(DbUtils im, IMConversationImpl conversationImpl) throws DbException {
        if (im!=null&&conversationImpl != null && conversationImpl.getBean() != null
                && conversationImpl.getBean().isNeedSave()) {
            im.saveOrUpdateWithNoTransaction(conversationImpl.getBean(),"conversation");
            return true;
        }
        return false;
    }

    /**
     * A null selector or missing database gives an empty list, never null. There is no limit or
     * ordering beyond what the selector carries.
     */
    public static List<IIMConversation> getConversationsBySelector(Selector selector){
        DbUtils im = IMDbUtils.createDefaultIM();
        List<IIMConversation> conversations = new ArrayList<IIMConversation>();
        if(im != null && selector != null){
            try{
                List<ConversationBean> beans = im.findAll(selector,"conversation");
                if(beans != null){
                    IIMConversation conv = null;
                    for(ConversationBean bean : beans){
                        conv = IMConversationImpl.createInstance(bean);
                        if(conv != null){
                            conversations.add(conv);
                        }
                    }
                }
            }catch(DbException e){
                e.printStackTrace();
                ErrorUtils.logger("getConversationsBySelector", e);
            }
        }
        return  conversations;
    }
}
