/*
 * Binds "article/xml" content to the shared XML decoding, which turns it into an
 * ArticleMessageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.ArticleMessageBody;

/**
 * 文章内容节点解析<br>
 */
public class ArticleBodyParser extends BaseXmlBodyParser<ArticleMessageBody> {

    public ArticleBodyParser() {
        super("article/xml");
    }
}
