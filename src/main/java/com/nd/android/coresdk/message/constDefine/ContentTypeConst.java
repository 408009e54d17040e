/*
 * Defines the content type strings that label message bodies. Most are written as a kind and a
 * format separated by a slash, such as text/plain or img/xml.
 */
package com.nd.android.coresdk.message.constDefine;

public class ContentTypeConst {

    public static final String DIRECTORY_XML = "directory/xml";//目录分享

    //同步
    public static final String SYNC_JSON = "docsync/json";

    //通知
    public static final String NTF_JSON = "ntf/json";

    public static final String CTL_JSON = "ctl/json";
    public static final String TEL_JSON = "tel/json";

    /**
     * The two event types differ only in their format part, xml versus json, so matching must use
     * the full string.
     */
    public static final String PSP_EVENT_XML = "event/xml";
    public static final String MODULE_EVENT_JSON = "event/json";

    public static final String STREAM_XML = "stream/xml";
    public static final String BOX_XML = "box/xml";
    public static final String RICH_XML = "rich/xml";
    public static final String FOLDER_XML = "folder/xml";

    public static final String ASSOCIATE_XML = "associate/xml";

    public static final String LINK_XML = "link/xml";

    public static final String FILE_XML = "file/xml";  //离线文件

    public static final String TEXT_PLAIN = "text/plain";  //纯文本消息
    /**
     * Burn-after-reading variants add a suffix to the kind. Text and audio use one suffix and
     * image and video another, so compare against these constants rather than building the string.
     */
    public static final String TEXT_PLAIN_BURN = "text-burn/plain";  //阅后即焚纯文本消息

    public static final String IMG_XML = "img/xml";            //图片消息
    public static final String IMG_XML_BURN = "img-burnAfterRead/xml";         //阅后即焚图片消息

    public static final String AUDIO_XML = "audio/xml";        //音频消息
    public static final String AUDIO_XML_BURN = "audio-burn/xml";        //阅后即焚音频消息

    public static final String VIDEO_XML = "video/xml";        //视频消息
    public static final String VIDEO_XML_BURN = "video-burnAfterRead/xml";       //阅后即焚视频消息

    public static final String ARTICLE_XML = "article/xml";    //文章类型消息

    public static final String SMILEY_XML = "smiley/xml";      //动态表情

    public static final String UNKNOWN_TEXT = "unknown";      //无法解析的内容

    /**
     * Unlike the other constants, this one has no slash and no format part.
     */
    public static final String DISPATCH_EVENT_STRING = "event";   //事件消息
}
