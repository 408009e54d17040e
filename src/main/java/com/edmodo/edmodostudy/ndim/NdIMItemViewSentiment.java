/*
 * A chat-list row that shows an optional image and optional text for a ChatCellModel, with two
 * sentiment labels ("understand" and "need help") under them. showContent stores the model and
 * history flag that the label click handlers read, starts the image load through
 * NewAPIHandler.getS3File, and marks any sentiment already recorded on the model. The image
 * callbacks compare the view's tag with the URL they were started for, so a row rebound to another
 * message ignores late results. showContent must run before the labels can be tapped, because
 * their handlers read the bound model without a null check.
 */
package com.edmodo.edmodostudy.ndim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.S3FileCallback;
import com.edmodo.edmodostudy.model.ChatCellModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.ndim.util.SentimentClickListener;
import com.edmodo.edmodostudy.section.question.liveChat.ImageZoomEnlargeActivity;
import com.edmodo.edmodostudy.ui.view.RoundishImageView;

import java.io.File;

public class NdIMItemViewSentiment extends RelativeLayout {

    /**
     * These two ids are sent to the listener on a tap and compared in setSentiment to decide which
     * label is selected.
     */
    private static final String SENTIMENT_UNDERSTAND = "understand";
    private static final String SENTIMENT_NEED_HELP = "need_help";

    /**
     * showContent casts this to BaseAppCompatActivity when the model has an image, so the view
     * must be created with such an activity or that cast throws ClassCastException.
     */
    private Context mContext;

    private RoundishImageView mIvContent;
    private ProgressBar mProgressBar;
    private ImageButton mIBtnEnlarge;
    private TextView mTvContent;
    private TextView mTvUnderstand, mTvNeedHelp;

    /**
     * Model and history flag from the last showContent call; the click handlers read both.
     */
    private ChatCellModel mChatCellModel;
    private boolean mIsHistory;
    private SentimentClickListener mClickListener;

    public NdIMItemViewSentiment(Context context) {
        this(context, null);
    }

    public NdIMItemViewSentiment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NdIMItemViewSentiment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void setClickCallback(SentimentClickListener listener) {
        this.mClickListener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ndim_in_chat_list_item_sentiment, this);

        mIvContent = findViewById(R.id.iv_content);
        mProgressBar = findViewById(R.id.pb_image_loading);
        mIBtnEnlarge = findViewById(R.id.btn_enlarge);
        mTvContent = findViewById(R.id.tv_content);

        mTvUnderstand = findViewById(R.id.tv_understand);
        mTvNeedHelp = findViewById(R.id.tv_need_help);

        // A tap is forwarded only when a listener is set, the bound message has no sentiment id
        // yet and the row is not history, so each live message accepts one choice.
        mTvUnderstand.setOnClickListener(view -> {
            if (mClickListener != null && TextUtils.isEmpty(mChatCellModel.mSentimentId)) {
                if (!mIsHistory) {
                    mClickListener.onSentimentClick(mChatCellModel.messageId, SENTIMENT_UNDERSTAND);
                }
            }
        });

        // Same gating as the understand label, sending the need-help id instead.
        mTvNeedHelp.setOnClickListener(view -> {
            if (mClickListener != null && TextUtils.isEmpty(mChatCellModel.mSentimentId)) {
                if (!mIsHistory) {
                    mClickListener.onSentimentClick(mChatCellModel.messageId, SENTIMENT_NEED_HELP);
                }
            }
        });
    }

    public void showContent(ChatCellModel model, boolean isHistory) {
        mChatCellModel = model;
        mIsHistory = isHistory;
        // Without an image URL the image parts are hidden and the tag is cleared, so a load still
        // pending for this row's previous URL returns early.
        if (!TextUtils.isEmpty(model.imageURLString)) {
            showImage((BaseAppCompatActivity) mContext, model, false, model.imageURLString);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mIBtnEnlarge.setVisibility(View.GONE);
            mIvContent.setTag(null);
            mIvContent.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(model.text)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(model.text);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setTextColor(mContext.getColor(R.color.askmo_text_1));
        }

        mTvUnderstand.setText(getSentimentUnderstand());
        mTvNeedHelp.setText(getSentimentNeedHelp());
        // Selection follows the id stored on the model, so a rebound row shows that message's own
        // choice.
        setSentiment(model.mSentimentId);
    }

    /**
     * An empty id clears both labels; otherwise exactly one is selected. A case-insensitive match
     * with "understand" selects understand, and any other id selects need help: "UNDERSTAND" picks
     * understand, while "need_help" or an unrecognised id picks need help. The model is not
     * updated here, so the click handlers keep seeing its old id until it is rebound.
     */
    public void setSentiment(String mSentimentId) {
        if (TextUtils.isEmpty(mSentimentId)) {
            mTvUnderstand.setSelected(false);
            mTvNeedHelp.setSelected(false);
        } else {
            boolean isUnderstand = SENTIMENT_UNDERSTAND.equalsIgnoreCase(mSentimentId);
            mTvUnderstand.setSelected(isUnderstand);
            mTvNeedHelp.setSelected(!isUnderstand);
        }
    }

    private String getSentimentUnderstand() {
        // The code point becomes an emoji string through ChatMessageUtil and fills the placeholder
        // of the string resource.
        return mContext.getString(R.string.live_chat_sentiment_understand, ChatMessageUtil.getEmojiByUnicode(0x1F44D));
    }

    private String getSentimentNeedHelp() {
        return mContext.getString(R.string.live_chat_sentiment_need_help, ChatMessageUtil.getEmojiByUnicode(0x1F914));
    }

    /**
     * Shows a square placeholder with a spinner, then fetches the file and resizes the view to the
     * image. isSentiment is only passed on to initImageViewSize, and showContent always passes
     * false.
     */
    public void showImage(final BaseAppCompatActivity context, final ChatCellModel model, final boolean isSentiment, final String imageUrl) {
        mIvContent.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mIBtnEnlarge.setVisibility(View.VISIBLE);

        // While loading, the view is a square whose side is the minimum image size.
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) mIvContent.getLayoutParams();
        contentParams.width = context.getResources().getDimensionPixelOffset(R.dimen.live_chat_image_min_size);
        contentParams.height = contentParams.width;
        mIvContent.setLayoutParams(contentParams);

        // Clearing the drawable keeps a recycled row from briefly showing the previous message's
        // image.
        mIvContent.setImageDrawable(null);
        // the tag lets late callbacks detect that the view was rebound to another image
        mIvContent.setTag(imageUrl);

        if (!TextUtils.isEmpty(imageUrl)) {
            NewAPIHandler.getS3File(imageUrl, new S3FileCallback() {
                @Override
                public void onLocalPath(String localPath) {
                    // A different or missing tag means the row now shows another message, so this
                    // result is dropped.
                    if (!(mIvContent.getTag() instanceof String) || !mIvContent.getTag().equals(imageUrl)) {
                        return;
                    }

                    File imageFile = new File(localPath);
                    if (imageFile.exists()) {
                        // The size is measured from the file only when the model lacks a positive
                        // width or height. The lines below read the size back from the model, so
                        // initImageViewSize has to store it there.
                        if (model.imageHeight <= 0
                                || model.imageWidth <= 0) {
                            ChatMessageUtil.initImageViewSize(context, model, isSentiment, imageFile);
                        }

                        ConstraintLayout.LayoutParams contentParams =
                                (ConstraintLayout.LayoutParams) mIvContent.getLayoutParams();
                        contentParams.width = model.imageWidth;
                        contentParams.height = model.imageHeight;
                        mIvContent.setLayoutParams(contentParams);

                        mIvContent.setImageURI(Uri.parse(localPath));
                        mProgressBar.setVisibility(View.GONE);
                        mIvContent.setVisibility(VISIBLE);
                    } else {
                        onFailed();
                    }
                }

                @Override
                public void onFailed() {
                    if (!(mIvContent.getTag() instanceof String) || !mIvContent.getTag().equals(imageUrl)) {
                        return;
                    }

                    // The error state keeps the minimum width and lets the height wrap the error
                    // drawable.
                    ConstraintLayout.LayoutParams contentParams =
                            (ConstraintLayout.LayoutParams) mIvContent.getLayoutParams();
                    contentParams.width = context.getResources().getDimensionPixelOffset(R.dimen.live_chat_image_min_size);
                    contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mIvContent.setLayoutParams(contentParams);

                    mProgressBar.setVisibility(View.GONE);
                    mIvContent.setImageResource(R.drawable.ic_live_chat_image_error);
                    mIvContent.setVisibility(VISIBLE);
                }
            }, context);

            // The enlarge button opens the zoom screen with the URL under the "imageUrl" extra.
            // The listener is set only when the URL is non-empty.
            mIBtnEnlarge.setOnClickListener(view -> {
                Intent intent = new Intent(context, ImageZoomEnlargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imageUrl", imageUrl);
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
    }

}
