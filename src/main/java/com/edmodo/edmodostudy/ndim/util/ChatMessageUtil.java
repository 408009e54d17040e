/*
 * Turns IM SDK messages into ChatCellModel rows for the chat list, and sizes their images. It
 * picks the cell layout by content type, matched without regard to case, and reads the text of
 * text and question messages through getCleanSpeakText. Other helpers classify control, typing and
 * sentiment messages, map remote image paths to local file names, and sort received messages.
 * getConversation starts the IM client and then delivers the requested conversation on the main
 * thread.
 */
package com.edmodo.edmodostudy.ndim.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.model.ChatCellModel;
import com.edmodo.edmodostudy.ndim.message.AskMoBaseBody;
import com.edmodo.edmodostudy.ndim.message.ControlBodyStartedTyping;
import com.edmodo.edmodostudy.ndim.message.ControlBodyStoppedTyping;
import com.edmodo.edmodostudy.ndim.message.CustomImageBody;
import com.edmodo.edmodostudy.ndim.message.CustomTextBody;
import com.edmodo.edmodostudy.ndim.message.MathMLBody;
import com.edmodo.edmodostudy.ndim.message.QuestionBody;
import com.edmodo.edmodostudy.ndim.message.SentimentBody;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.saturn.SaturnIM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatMessageUtil {

    /**
     * Every cell built in this class goes through here, so a change to the ChatCellModel
     * constructor only has to be matched in one place.
     */
    public static ChatCellModel createChatItem(IMessage message, String conversationId, String senderId, boolean isMine, String messageId, String text, String imagePath, String imageContent, boolean isSystemMsg, boolean isAllowSentiment, long createTime) {
        return new ChatCellModel(message, conversationId, senderId, isMine, messageId, text, imagePath, imageContent, isSystemMsg, isAllowSentiment, createTime);
    }

    /**
     * 解析发送中的消息
     *
     * @param message 发送的消息
     * @return
     */
    public static ArrayList<ChatCellModel> parserSendMessageToChatItem(IMessage message, String conversationId, String senderId, boolean isMine, String text) {
        ArrayList<ChatCellModel> messageList = new ArrayList<>();
        // A message being sent gets one plain text cell: no image path or content, not a system
        // message, no sentiment, with its id and time taken from the message itself.
        ChatCellModel chatCellModel = createChatItem(message, conversationId, senderId, isMine, String.valueOf(message.getMsgId()), text, null, null, false, false, message.getTime());
        messageList.add(chatCellModel);
        return messageList;
    }


    /**
     * 解析接收到的消息
     *
     * @param message
     * @param conversationId
     * @param senderId
     * @return
     */
    public static ArrayList<ChatCellModel> parserMessageToChatItem(IMessage message, String conversationId, String senderId, boolean isMine) {
        ArrayList<ChatCellModel> messageList = new ArrayList<>();
        // Content types that match none of these branches, including control and sentiment
        // messages, give an empty list, so the caller adds no cell.
        if ("custom/mathml".equalsIgnoreCase(message.getContentType())) {
            //使用MathML渲染
            MathMLBody messageBody = (MathMLBody) message.getBody();
            ChatCellModel chatCellModel = createChatItem(message, conversationId, senderId, isMine, String.valueOf(message.getMsgId()), null, messageBody.getMathmlS3Filename(), messageBody.getMathmlXml(), messageBody.isSystemMsg(), messageBody.isAllowSentiment(), message.getTime());
            messageList.add(chatCellModel);
        } else if ("custom/image".equalsIgnoreCase(message.getContentType())) {
            //使用图片加载
            CustomImageBody messageBody = (CustomImageBody) message.getBody();
            // The image cell carries the remote S3 file name as its image path and the body's
            // MathML XML as its image content.
            ChatCellModel chatCellModel = createChatItem(message, conversationId, senderId, isMine, String.valueOf(message.getMsgId()), null, messageBody.getS3Filename(), messageBody.getMathmlXml(), messageBody.isSystemMsg(), messageBody.isAllowSentiment(), message.getTime());
            messageList.add(chatCellModel);
        } else if ("custom/text".equalsIgnoreCase(message.getContentType())) {
            //文字形式的消息
            CustomTextBody messageBody = (CustomTextBody) message.getBody();
            // The text may come from the EXTRA_MGC_REPLACE_CONTENT extension value rather than
            // from the body.
            String text = getCleanSpeakText(message);
            ChatCellModel chatCellModel = createChatItem(message, conversationId, senderId, isMine, String.valueOf(message.getMsgId()), text, null, messageBody.getMathmlXml(), messageBody.isSystemMsg(), messageBody.isAllowSentiment(), message.getTime());
            messageList.add(chatCellModel);
        } else if ("custom/question".equalsIgnoreCase(message.getContentType())) {
            // A question gives two cells with the same message id and time: the image cell first,
            // then the text cell, so the list order decides the display order.
            QuestionBody messageBody = (QuestionBody) message.getBody();
            //第一条消息为图片，第二条消息为文字形式
            ChatCellModel chatImageCellModel = createChatItem(message, conversationId, senderId, isMine, String.valueOf(message.getMsgId()), null, messageBody.getS3Filename(), messageBody.getMathmlXml(), messageBody.isSystemMsg(), messageBody.isAllowSentiment(), message.getTime());
            messageList.add(chatImageCellModel);

            String text = getCleanSpeakText(message);
            ChatCellModel chatTextCellModel = createChatItem(message, conversationId, senderId, isMine, String.valueOf(message.getMsgId()), text, null, messageBody.getMathmlXml(), messageBody.isSystemMsg(), messageBody.isAllowSentiment(), message.getTime());
            messageList.add(chatTextCellModel);
        }
        return messageList;
    }

    /**
     * 判断是否是控制类型的消息
     *
     * @param message
     * @return
     */
    public static boolean isControlMessage(IMessage message) {
        // Only the content type is checked, so every ctl/json message counts as control, whatever
        // its body class.
        return "ctl/json".equalsIgnoreCase(message.getContentType());
    }

    /**
     * 判断消息体是否是sentiment反馈的消息
     *
     * @param message
     * @return
     */
    public static boolean isSentimentResponse(IMessage message) {
        // Both checks must hold, so a custom/sentiment message whose body is another class is not
        // treated as a sentiment reply.
        return "custom/sentiment".equalsIgnoreCase(message.getContentType())
                && message.getBody() instanceof SentimentBody;
    }

    /**
     * 判断消息是否是用户输入开始消息
     *
     * @param message
     * @return
     */
    public static boolean isUserStartedTyping(IMessage message) {
        return "ctl/json".equalsIgnoreCase(message.getContentType())
                && message.getBody() instanceof ControlBodyStartedTyping;
    }

    /**
     * 判断消息是否是用户停止输入消息
     *
     * @param message
     * @return
     */
    public static boolean isUserStoppedTyping(IMessage message) {
        return "ctl/json".equalsIgnoreCase(message.getContentType())
                && message.getBody() instanceof ControlBodyStoppedTyping;
    }

    /**
     * 获取Sentiment消息体
     *
     * @param message
     * @return
     */
    public static SentimentBody getSentimentResponse(IMessage message) {
        // The cast is unchecked; call isSentimentResponse first, or a body of another type throws
        // ClassCastException.
        SentimentBody body = (SentimentBody) message.getBody();
        return body;
    }

    /**
     * 获取text形式的消息体。规则如下：
     * 如果消息体中包含EXTRA_MGC_REPLACE_CONTENT则使用该内容，否则根据不同消息类型使用字段获取规则
     *
     * @param message
     * @return
     */
    public static String getCleanSpeakText(IMessage message) {
        String text = "";
        // The replacement content, when present, takes priority over the message body for every
        // content type.
        String replaceContent = message.getExtValue("EXTRA_MGC_REPLACE_CONTENT");
        if (replaceContent != null) {
            // If the replacement has a leading block ended by a blank line, only the part after it
            // is parsed; for example "abc\r\n\r\nxyz" gives index 3, and substring(7) leaves
            // "xyz".
            int embeddedContentIndex = replaceContent.indexOf("\r\n\r\n");
            if (embeddedContentIndex >= 0)
                replaceContent = replaceContent.substring(embeddedContentIndex + 4);
            AskMoBaseBody askMoBaseBody = new AskMoBaseBody(replaceContent);
            text = askMoBaseBody.getText();
        } else {
            // For content types other than text and question, the result stays the empty string
            // set above.
            if ("custom/text".equalsIgnoreCase(message.getContentType())) {
                CustomTextBody messageBody = (CustomTextBody) message.getBody();
                text = messageBody.getText();
            } else if ("custom/question".equalsIgnoreCase(message.getContentType())) {
                QuestionBody messageBody = (QuestionBody) message.getBody();
                text = messageBody.getText();

            }
        }
        return text;
    }

    public static String getEmojiByUnicode(int unicode) {
        // Code points above U+FFFF become a surrogate pair, so the string has length 2; an invalid
        // code point makes Character.toChars throw IllegalArgumentException.
        return new String(Character.toChars(unicode));
    }

    public static String getS3ImageLocalPath(Context context, String remoteImagePath) {
        String localName = getS3ImageName(remoteImagePath);
        // The file sits in the app-specific external Pictures directory, under the name built by
        // getS3ImageName.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), localName);
        return file.getAbsolutePath();
    }

    /**
     * @param remoteImagePath 远程图片地址
     * @return 生成本地图片名
     */
    public static String getS3ImageName(String remoteImagePath) {
        String localName;
        try {
            try {
                // Decoding first, then encoding, gives a raw path and its already-encoded form the
                // same name: "a b.png" and "a%20b.png" both decode to "a b.png" and end as
                // "a%20b.png". Malformed percent escapes throw IllegalArgumentException, and then
                // the raw path is encoded as it is.
                localName = URLDecoder.decode(remoteImagePath, "utf-8");
            } catch (IllegalArgumentException e) {
                localName = remoteImagePath;
            }
            // Encoding also escapes "/" as %2F, so the whole remote path becomes one flat file
            // name.
            localName = URLEncoder.encode(localName, "utf-8");
            if (!TextUtils.isEmpty(localName)) {
                // URLEncoder writes spaces as "+", so these are turned into %20 for the stored
                // name.
                localName = localName.replaceAll("\\+", "%20");
            }
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is always present on the platform, so this fallback to the raw
            // path only covers the checked exception.
            localName = remoteImagePath;
            LogUtils.e(e.getMessage());
        }
        return localName;
    }

    public static void initImageViewSize(final Context context, final ChatCellModel chatCellModel, final boolean isSentiment, File bitmapFile) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(bitmapFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                while ((len = inputStream.read(buffer)) > -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file is copied fully into memory, and the bounds are decoded from that copy.
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            //先根据图片大小设置ImageView大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is parsed, so no pixel memory is allocated and only outWidth and
            // outHeight are filled.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            getImageViewSize(context, chatCellModel, isSentiment, imageWidth, imageHeight);

        } catch (FileNotFoundException e) {
            // If the file is missing, the model's image size is left unchanged.
            LogUtils.e("setImageViewResource : " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void getImageViewSize(final Context context, ChatCellModel chatCellModel, boolean isSentiment, int imageWidth, int imageHeight) {
        LogUtils.d("image width : " + imageWidth);
        LogUtils.d("image height : " + imageHeight);
        int maxSize;
        if (isSentiment) {
            // Sentiment images are capped at a fixed dimension; other images are capped at the
            // screen width minus both image margins and 12 more pixels.
            maxSize = (int) context.getResources().getDimensionPixelOffset(R.dimen.live_chat_sentiment_width);
        } else {
            maxSize = (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.live_chat_image_margin_left)
                    - context.getResources().getDimensionPixelOffset(R.dimen.live_chat_image_margin_right) - 12);
        }
        // When either side reaches maxSize, the longer side is set to maxSize and the other side
        // is scaled by the same ratio. With maxSize 600, an image of 1200x800 gives a height of
        // 800*600/1200 = 400 and a width of 600. Square images take the else branch. Each divisor
        // here is at least maxSize, so it is never zero.
        if (imageHeight >= maxSize || imageWidth >= maxSize) {
            if (imageWidth > imageHeight) {
                imageHeight = imageHeight * maxSize / imageWidth;
                imageWidth = maxSize;
            } else {
                imageWidth = imageWidth * maxSize / imageHeight;
                imageHeight = maxSize;
            }
        }
        // Each side is raised to the minimum on its own, after scaling, so the aspect ratio can
        // change: 600x30 with a minimum of 100 becomes 600x100. Negative decoded bounds are raised
        // to the minimum as well.
        final int minSize = (int) context.getResources().getDimensionPixelSize(R.dimen.live_chat_image_min_size);
        imageHeight = imageHeight < minSize ? minSize : imageHeight;
        imageWidth = imageWidth < minSize ? minSize : imageWidth;
        chatCellModel.imageWidth = imageWidth;
        chatCellModel.imageHeight = imageHeight;
    }

    /**
     * 按时间（高32位）升序排列，时间相同时按消息ID排序
     * @param imMessages
     */
    public static void reverseReceivedMessage(List<IMessage> imMessages) {
        // Sorts the list in place in ascending order, oldest first.
        Collections.sort(imMessages, (lhs, rhs) -> {
            // Only the high 32 bits of the time are compared, so times that differ only in their
            // low 32 bits count as equal and are ordered by message id.
            long l = lhs.getTime() >> 32;
            long r = rhs.getTime() >> 32;
            if (l > r) {
                return 1;
            } else if (l == r) {
                return Long.compare(lhs.getMsgId(),rhs.getMsgId());
            } else {
                return -1;
            }
        });
    }

    public static Observable<IIMConversation> getConversation(QuestionResponseModel responseModel) {
        try {
            // A failed start is only logged; the conversation request below is still made.
            SaturnIM.start();
        }catch (Throwable throwable) {
            LogUtils.e("SaturnIm start failed : " + throwable.getMessage());
        }
        // The lookup runs on the IO scheduler, and its result is delivered on the Android main
        // thread.
        return SaturnIM.getConversation(responseModel.conversation.conv_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
