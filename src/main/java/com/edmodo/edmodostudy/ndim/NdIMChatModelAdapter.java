/*
 * Feeds a RecyclerView chat list from an in-memory list of ChatCellModel rows, choosing a layout
 * for each position from its cellType ordinal and adding one typing row past the end when
 * showTyping is set. Binding fills in the time, avatar and content for each row. A received or
 * sentiment row shows its avatar only when the row after it is not another received or sentiment
 * row. A row hides its time when its getNdUniqueTimeAgo value is within 60 of the previous row's.
 * Sentiment rows call back into updateSentimentResponse, which logs an analytics event, forwards
 * the tap to the optional listener and redraws the matching row; setShowTyping and the offset
 * insert send no change notification of their own.
 */
package com.edmodo.edmodostudy.ndim;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.dateTime.DateTimeManager;
import com.edmodo.edmodostudy.model.ChatCellModel;
import com.edmodo.edmodostudy.ndim.util.SentimentClickListener;
import com.edmodo.edmodostudy.utils.ImageUtils;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.ArrayList;
import java.util.List;

public class NdIMChatModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; getData hands out this same list rather than a copy, and
     * getOldestMessage reads index 0.
     */
    private ArrayList<ChatCellModel> chatCellModelArrayList = new ArrayList<>();
    private Context context;
    private SentimentClickListener mSentimentClickListener;
    /**
     * When true, getItemCount reports one position past the last row, and getItemViewType maps
     * that position to TYPING.
     */
    private boolean showTyping;
    /**
     * Read at bind time and passed to each sentiment row's showContent, so a change reaches only
     * rows bound after it.
     */
    private boolean mIsHistory;

    public NdIMChatModelAdapter(Context context) {
        this.context = context;
    }

    /**
     * set history mode, passed on to the sentiment item view
     */
    public void setIsHistory(boolean isHistory) {
        mIsHistory = isHistory;
    }

    /**
     * Appends to the end, then redraws only the last RECEIVED or SENTIMENT row that was already in
     * the list before the append, because a row's avatar depends on the row after it. A row that
     * was last and showed its avatar may now need to hide it. The appended rows themselves are not notified here. An empty array still
     * triggers that one refresh.
     */
    public void addChatCellModel(ArrayList<ChatCellModel> array) {
        // Saved before addAll so that the backward scan starts at the last row that existed before
        // the append; if the list was empty, oldSize is 0 and nothing is scanned.
        int oldSize = this.chatCellModelArrayList.size();
        this.chatCellModelArrayList.addAll(array);

        /*
         * refresh the nearest left side message of sentiment
         */
        for (int i = oldSize - 1; i > -1; i--) {
            ChatCellModel chatCellModel = getChatCellModel(i);
            if (chatCellModel != null && (chatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.RECEIVED
                    || chatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.SENTIMENT)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Inserts at offset, which must lie in 0..size or addAll throws IndexOutOfBoundsException; no
     * notification or avatar refresh is sent here.
     */
    public void addChatCellModel(int offset, ArrayList<ChatCellModel> array) {
        this.chatCellModelArrayList.addAll(offset, array);
    }

    /**
     * Counts data rows only, without the typing row that getItemCount may add.
     */
    public int getNoOfChatCell() {
        return chatCellModelArrayList.size();
    }

    public void setSentimentClickListener(SentimentClickListener sentimentClickListener) {
        mSentimentClickListener = sentimentClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a CHAT_CELL_TYPE ordinal from getItemViewType; TYPING and any value not
        // matched below fall through to the typing layout.
        if (viewType == ChatCellModel.CHAT_CELL_TYPE.SENT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ndim_in_chat_list_item_sender, parent, false);
            return new SendViewHolder(view);
        } else if (viewType == ChatCellModel.CHAT_CELL_TYPE.RECEIVED.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ndim_in_chat_list_item_receiver, parent, false);
            return new ReceiveViewHolder(view);
        } else if (viewType == ChatCellModel.CHAT_CELL_TYPE.SYSTEM.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ndim_in_chat_list_item_sys_msg, parent, false);
            return new SystemMsgViewHolder(view);
        } else if (viewType == ChatCellModel.CHAT_CELL_TYPE.SENTIMENT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ndim_in_chat_list_item_receiver_sentiment, parent, false);
            return new ReceiveSentimentViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.in_chat_listitem_r_typing,
                parent, false);
        return new TypingViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data that are not the typing slot default to RECEIVED.
        int ret = ChatCellModel.CHAT_CELL_TYPE.RECEIVED.ordinal();
        // The typing slot is the index equal to size, e.g. with 5 rows and showTyping set,
        // position 5 is TYPING.
        if (showTyping && position == chatCellModelArrayList.size()) {
            ret = ChatCellModel.CHAT_CELL_TYPE.TYPING.ordinal();
        } else if (position < chatCellModelArrayList.size()) {
            ret = chatCellModelArrayList.get(position).cellType.ordinal();
        }
        return ret;
    }

    /**
     * Returns null for positions at or past size, which covers the typing slot and the row after
     * the last one; a negative position still throws.
     */
    private ChatCellModel getChatCellModel(int position) {
        return position < chatCellModelArrayList.size() ? chatCellModelArrayList.get(position) : null;
    }

    public List<ChatCellModel> getData() {
        return chatCellModelArrayList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The typing row has no model, so binding stops here and its inflated layout is left as it
        // is.
        ChatCellModel chatCellModel = getChatCellModel(position);
        if (chatCellModel == null) {
            return;
        }

        // Holds the bound row's time label so the shared 60-unit check at the end can hide it; it
        // stays null for any other view type.
        View timeView = null;

        if (holder.getItemViewType() == ChatCellModel.CHAT_CELL_TYPE.SENT.ordinal()) {
            SendViewHolder sendViewHolder = (SendViewHolder) holder;

            // A createdAt of 0 or less hides the time label instead of formatting it.
            if (chatCellModel.createdAt > 0) {
                // 设置消息产生的时间
                sendViewHolder.mTvTime.setText(
                        DateTimeManager.getTimeAgo(DateTimeManager.getNdUniqueTimeAgo(chatCellModel.createdAt)));
                sendViewHolder.mTvTime.setVisibility(View.VISIBLE);
            } else {
                sendViewHolder.mTvTime.setVisibility(View.GONE);
            }

            // 设置内容区域
            sendViewHolder.mNdIMItemView.showContent(chatCellModel, Gravity.END);
            timeView = sendViewHolder.mTvTime;

        } else if (holder.getItemViewType() == ChatCellModel.CHAT_CELL_TYPE.RECEIVED.ordinal()) {
            ReceiveViewHolder receiveViewHolder = (ReceiveViewHolder) holder;

            // 设置消息提供者的头像
            ChatCellModel nextChatCellModel = getChatCellModel(position + 1);
            // Uses INVISIBLE, not GONE, so the avatar keeps its space; e.g. rows RECEIVED,
            // RECEIVED, SENT hide the avatar at index 0 and show it at index 1.
            if (nextChatCellModel != null && (
                    nextChatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.SENTIMENT
                            || nextChatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.RECEIVED)) {
                // 下个 item 仍旧展示头像，即最后一个消息头像才显示
                receiveViewHolder.mIvAvatar.setVisibility(View.INVISIBLE);
            } else {
                receiveViewHolder.mIvAvatar.setVisibility(View.VISIBLE);
                ImageUtils.loadCircleAvatar(context, receiveViewHolder.mIvAvatar,
                        chatCellModel.avatarURLString);
            }

            if (chatCellModel.createdAt > 0) {
                // 设置消息产生的时间
                receiveViewHolder.mTvTime.setText(
                        DateTimeManager.getTimeAgo(DateTimeManager.getNdUniqueTimeAgo(chatCellModel.createdAt)));
                receiveViewHolder.mTvTime.setVisibility(View.VISIBLE);
            } else {
                receiveViewHolder.mTvTime.setVisibility(View.GONE);
            }

            // 设置内容区域
            receiveViewHolder.mNdIMItemView.showContent(chatCellModel, Gravity.START);
            timeView = receiveViewHolder.mTvTime;

        } else if (holder.getItemViewType() == ChatCellModel.CHAT_CELL_TYPE.SENTIMENT.ordinal()) {
            ReceiveSentimentViewHolder receiveSentimentViewHolder = (ReceiveSentimentViewHolder) holder;

            // 设置消息提供者的头像
            ChatCellModel nextChatCellModel = getChatCellModel(position + 1);
            // Uses the same rule as RECEIVED rows, so a run that mixes RECEIVED and SENTIMENT rows
            // shows one avatar, on its last row.
            if (nextChatCellModel != null && (
                    nextChatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.SENTIMENT
                            || nextChatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.RECEIVED)) {
                // 下个 item 仍旧展示头像，即最后一个消息头像才显示
                receiveSentimentViewHolder.mIvAvatar.setVisibility(View.INVISIBLE);
            } else {
                receiveSentimentViewHolder.mIvAvatar.setVisibility(View.VISIBLE);
                ImageUtils.loadCircleAvatar(context, receiveSentimentViewHolder.mIvAvatar,
                        chatCellModel.avatarURLString);
            }

            /*
             * click sentiment callback
             */
            receiveSentimentViewHolder.mNdIMItemViewSentiment.setClickCallback(this::updateSentimentResponse);

            if (chatCellModel.createdAt > 0) {
                // 设置消息产生的时间
                receiveSentimentViewHolder.mTvTime.setText(
                        DateTimeManager.getTimeAgo(DateTimeManager.getNdUniqueTimeAgo(chatCellModel.createdAt)));
                receiveSentimentViewHolder.mTvTime.setVisibility(View.VISIBLE);
            } else {
                receiveSentimentViewHolder.mTvTime.setVisibility(View.GONE);
            }

            // 设置内容区域
            receiveSentimentViewHolder.mNdIMItemViewSentiment.showContent(chatCellModel, mIsHistory);

            timeView = receiveSentimentViewHolder.mTvTime;
        } else if (holder.getItemViewType() == ChatCellModel.CHAT_CELL_TYPE.SYSTEM.ordinal()) {
            SystemMsgViewHolder systemViewHolder = (SystemMsgViewHolder) holder;

            if (chatCellModel.createdAt > 0) {
                // 设置消息产生的时间
                systemViewHolder.mTvTime.setText(
                        DateTimeManager.getTimeAgo(DateTimeManager.getNdUniqueTimeAgo(chatCellModel.createdAt)));
                systemViewHolder.mTvTime.setVisibility(View.VISIBLE);
            } else {
                systemViewHolder.mTvTime.setVisibility(View.GONE);
            }

            // 设置内容区域
            systemViewHolder.mTvContent.setText(chatCellModel.text);
            timeView = systemViewHolder.mTvTime;
        }

        // 与上一条消息时间相差小于60时隐藏本条消息的时间
        if (timeView != null) {
            int previousMsgLoc = position - 1;
            if (previousMsgLoc >= 0 && position < chatCellModelArrayList.size()) {
                ChatCellModel previousChatCellModel = chatCellModelArrayList.get(previousMsgLoc);
                if (Math.abs(DateTimeManager.getNdUniqueTimeAgo(previousChatCellModel.createdAt) - DateTimeManager.getNdUniqueTimeAgo(
                        chatCellModel.createdAt)) < 60) {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
     * refresh the message which has the same messageId as messageId
     */
    private void updateSentimentResponse(String messageId, String sentimentId) {
        // click sentiment tracking
        Bundle bundle = new Bundle();
        // The tapped sentiment id is sent under the key sentiment with the tap_live_chat_sentiment
        // event before any local change.
        bundle.putString("sentiment", sentimentId);
        AnalyticsManager.trackButtonEvent("tap_live_chat_sentiment", bundle);
        if (mSentimentClickListener != null) {
            mSentimentClickListener.onSentimentClick(messageId, sentimentId);
        }
        // Scans from the last row backwards, ignores case when matching messageId, and updates
        // only the first match found.
        for (int i = chatCellModelArrayList.size() - 1; i > -1; i--) {
            ChatCellModel chatCellModel = getChatCellModel(i);
            if (chatCellModel != null && chatCellModel.messageId.equalsIgnoreCase(messageId)) {
                // Stored on the model before notifyItemChanged, so the rebind passes the new
                // choice to showContent along with the rest of the model.
                chatCellModel.mSentimentId = sentimentId;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the typing slot as one extra position; this count changes without a notification,
        // see setShowTyping.
        if (showTyping) {
            return chatCellModelArrayList.size() + 1;
        } else {
            return chatCellModelArrayList.size();
        }
    }

    /**
     * Returns the first row's mIMessage, or null when there are no rows.
     */
    public IMessage getOldestMessage() {
        IMessage iMessage = null;
        if (getNoOfChatCell() > 0) {
            iMessage = chatCellModelArrayList.get(0).mIMessage;
        }
        return iMessage;
    }

    public boolean isShowTyping() {
        return showTyping;
    }

    /**
     * Only sets the flag; getItemCount and getItemViewType read it on the next layout pass, and no
     * notification is sent here.
     */
    public void setShowTyping(boolean showTyping) {
        this.showTyping = showTyping;
    }

    /**
     * Holder for SENT rows: a time label plus the shared NdIMItemView content, which is bound with
     * Gravity.END.
     */
    public static class SendViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public final TextView mTvTime;

        public final NdIMItemView mNdIMItemView;

        public SendViewHolder(View view) {
            super(view);
            mView = view;

            mTvTime = mView.findViewById(R.id.tv_sender_time);
            mNdIMItemView = mView.findViewById(R.id.sender_content);
        }
    }

    /**
     * Holder for RECEIVED rows, adding the avatar that onBindViewHolder shows or hides based on
     * the next row's type.
     */
    public static class ReceiveViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public final ImageView mIvAvatar;

        public final TextView mTvTime;

        public final NdIMItemView mNdIMItemView;

        public ReceiveViewHolder(View view) {
            super(view);
            mView = view;

            mIvAvatar = mView.findViewById(R.id.iv_receiver_avatar);
            mTvTime = mView.findViewById(R.id.tv_receiver_time);
            mNdIMItemView = mView.findViewById(R.id.receiver_content);
        }
    }

    /**
     * Holder for SENTIMENT rows; it reuses the receiver avatar and time ids, but its content is a
     * NdIMItemViewSentiment.
     */
    public static class ReceiveSentimentViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public final ImageView mIvAvatar;

        public final TextView mTvTime;

        public final NdIMItemViewSentiment mNdIMItemViewSentiment;

        public ReceiveSentimentViewHolder(View view) {
            super(view);
            mView = view;

            mIvAvatar = mView.findViewById(R.id.iv_receiver_avatar);
            mTvTime = mView.findViewById(R.id.tv_receiver_time);
            mNdIMItemViewSentiment = mView.findViewById(R.id.receiver_content_sentiment);
        }
    }

    /**
     * Holder for SYSTEM rows: plain text and a time label, with no avatar.
     */
    public static class SystemMsgViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public final TextView mTvContent;

        public final TextView mTvTime;

        public SystemMsgViewHolder(View view) {
            super(view);
            mView = view;

            mTvContent = mView.findViewById(R.id.tv_sys_msg_content);
            mTvTime = mView.findViewById(R.id.tv_sys_msg_time);
        }
    }

    /**
     * Holder for the typing slot; onBindViewHolder returns before touching it.
     */
    public static class TypingViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public TypingViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

}
