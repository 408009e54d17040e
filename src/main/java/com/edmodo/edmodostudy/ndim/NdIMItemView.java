/*
 * Renders one ChatCellModel as a chat bubble with an optional image and optional text, inside its
 * own inflated layout. showContent picks the background, text color and gravity from the cell
 * type, and calls showImage when an image URL is set. showImage shows a spinner at a minimum
 * square size and fetches the file through NewAPIHandler.getS3File. Its callback then resizes the
 * view to the model's image size or shows an error image. The image view's tag holds the URL being
 * loaded, so a callback whose URL no longer matches, as after recycling, is dropped.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.network.NewAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.S3FileCallback;
import com.edmodo.edmodostudy.model.ChatCellModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.edmodo.edmodostudy.section.question.liveChat.ImageZoomEnlargeActivity;
import com.edmodo.edmodostudy.ui.view.RoundishImageView;

import java.io.File;

public class NdIMItemView extends LinearLayout {

    /**
     * showContent casts this to BaseAppCompatActivity, so the view must be created with a context
     * of that type or the cast throws ClassCastException.
     */
    private Context mContext;

    private ConstraintLayout mClContentView;

    private RoundishImageView mIvContent;

    private ProgressBar mProgressBar;

    private ImageButton mIBtnEnlarge;

    private TextView mTvContent;

    public NdIMItemView(Context context) {
        this(context, null);
    }

    public NdIMItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs once per instance.
     */
    public NdIMItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates with this view as the attached root, so the children looked up below are this
        // view's own.
        LayoutInflater.from(getContext()).inflate(R.layout.ndim_in_chat_list_item, this);

        this.setOrientation(LinearLayout.VERTICAL);

        mClContentView = findViewById(R.id.cl_content_view);
        mIvContent = findViewById(R.id.iv_content);
        mProgressBar = findViewById(R.id.pb_image_loading);
        mIBtnEnlarge = findViewById(R.id.btn_enlarge);
        mTvContent = findViewById(R.id.tv_content);
    }

    public void showContent(ChatCellModel chatCellModel, int gravity) {
        // Without an image URL, the image, spinner and enlarge button are hidden and the tag is
        // cleared, so a pending callback for an earlier URL fails its tag check.
        if (!TextUtils.isEmpty(chatCellModel.imageURLString)) {
            showImage((BaseAppCompatActivity) mContext, chatCellModel, false, chatCellModel.imageURLString);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mIBtnEnlarge.setVisibility(View.GONE);
            mIvContent.setTag(null);
            mIvContent.setVisibility(View.GONE);
        }

        // Only a SENT row without an image gets the send background; SENT rows with an image and
        // every other type use the receive background.
        if (chatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.SENT) {
            if (!TextUtils.isEmpty(chatCellModel.imageURLString)) {
                // change the item background
                mClContentView.setBackgroundResource(R.drawable.qic_receive_item_bg);
            } else {
                mClContentView.setBackgroundResource(R.drawable.qic_send_item_bg);
            }
        } else {
            mClContentView.setBackgroundResource(R.drawable.qic_receive_item_bg);
        }

        // setPadding takes pixels, and the padding is reapplied on every bind.
        mClContentView.setPadding(6, 6, 6, 6);

        // The adapter passes Gravity.END for sent rows and Gravity.START for received rows.
        this.setGravity(gravity);

        // Null or empty text hides the label, so an image-only message shows no blank text line.
        if (TextUtils.isEmpty(chatCellModel.text)) {
            // hide text
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(chatCellModel.text);

            if (chatCellModel.cellType == ChatCellModel.CHAT_CELL_TYPE.SENT) {
                mTvContent.setTextColor(mContext.getColor(R.color.askmo_text_3));
            } else {
                mTvContent.setTextColor(mContext.getColor(R.color.askmo_text_1));
            }
        }
    }

    /**
     * isSentiment is only forwarded to ChatMessageUtil.initImageViewSize when the size has to be
     * measured.
     */
    public void showImage(BaseAppCompatActivity context,
                          ChatCellModel model,
                          boolean isSentiment,
                          final String imageUrl) {
        // INVISIBLE keeps the minimum-size box in the layout while the spinner shows.
        mIvContent.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mIBtnEnlarge.setVisibility(View.VISIBLE);
        // reset to the minimum image size while loading
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvContent.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.live_chat_image_min_size);
        layoutParams.height = layoutParams.width;
        mIvContent.setLayoutParams(layoutParams);

        mIvContent.setImageDrawable(null);
        // Tagging with this URL after clearing the drawable makes any earlier request for this
        // recycled view fail its tag check.
        mIvContent.setTag(imageUrl);

        if (!TextUtils.isEmpty(imageUrl)) {
            // The callback can arrive after the view is rebound; both methods compare the current
            // tag against the imageUrl captured here.
            NewAPIHandler.getS3File(imageUrl, new S3FileCallback() {
                @Override
                public void onLocalPath(final String localPath) {
                    // skip if the view has been bound to another image meanwhile
                    if (!(mIvContent.getTag() instanceof String)) {
                        return;
                    }
                    if (!((String) (mIvContent.getTag())).equals(imageUrl)) {
                        return;
                    }
                    File file = new File(localPath);
                    if (file.exists()) {
                        // Zero or negative dimensions count as not yet known; the model and file
                        // go to initImageViewSize, and the layout then reads model.imageWidth and
                        // imageHeight.
                        if (model.imageHeight <= 0 || model.imageWidth <= 0) {
                            // if image size is not set yet, measure it from the local file
                            ChatMessageUtil.initImageViewSize(context, model, isSentiment, file);
                        }

                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvContent.getLayoutParams();
                        layoutParams.width = model.imageWidth;
                        layoutParams.height = model.imageHeight;
                        mIvContent.setLayoutParams(layoutParams);

                        mIvContent.setImageURI(Uri.parse(localPath));
                        mProgressBar.setVisibility(View.GONE);
                        mIvContent.setVisibility(View.VISIBLE);
                    } else {
                        // A reported path with no file on disk is handled the same way as a failed
                        // download.
                        this.onFailed();
                    }
                }

                @Override
                public void onFailed() {
                    // skip if the view has been bound to another image meanwhile
                    if (!(mIvContent.getTag() instanceof String)) {
                        return;
                    }
                    if (!((String) (mIvContent.getTag())).equals(imageUrl)) {
                        return;
                    }

                    // show the error image at minimum width
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvContent.getLayoutParams();
                    // Width returns to the minimum size while height wraps the error drawable.
                    layoutParams.width = context.getResources()
                            .getDimensionPixelOffset(R.dimen.live_chat_image_min_size);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    mIvContent.setLayoutParams(layoutParams);

                    mProgressBar.setVisibility(View.GONE);
                    mIvContent.setImageResource(R.drawable.ic_live_chat_image_error);
                    mIvContent.setVisibility(View.VISIBLE);
                }
            }, context);
            // The listener is replaced on every image bind, so the enlarge screen receives the
            // current bind's URL under the key imageUrl.
            mIBtnEnlarge.setOnClickListener(v -> {
                Intent intent = new Intent(context, ImageZoomEnlargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imageUrl", imageUrl);
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
    }
}
