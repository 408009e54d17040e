/*
 * Maps a message content type to the parser that turns its raw content into an IMessageBody. The
 * private constructor registers every built-in parser under its own content type, then registers
 * each IBodyParser found through ServiceLoaderUtils after the built-ins. parse looks up the parser
 * for a content type, falls back to the parser registered as "unknown" when no match exists, and
 * hands it the raw content. Each parser decides on its own what empty or malformed content yields,
 * so parse may return null even for a known type.
 */
package com.nd.android.coresdk.message.parser;

import android.text.TextUtils;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.parser.impl.ControlBodyParser;
import com.nd.android.coresdk.message.parser.impl.StreamBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.BurnTextBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.DispatchEventBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.ModuleEventBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.RichBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.SyncBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.SystemBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.TelBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.TextBodyParser;
import com.nd.android.coresdk.message.parser.impl.text.UnknownBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.ArticleBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.AssociateBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.AudioBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.BoxBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.BurnAudioBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.BurnImageBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.BurnVideoBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.DirectoryBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.FileBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.FolderBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.ImageBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.LinkBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.SmileyBodyParser;
import com.nd.android.coresdk.message.parser.impl.xml.VideoBodyParser;
import com.nd.android.coresdk.message.parser.interfaces.IBodyParser;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.Iterator;

public class MessageBodyParserFactory extends AbstractFactory<String, IBodyParser> implements SingleInstantiatable {
    private MessageBodyParserFactory() {
        super();
        registerParser (new ArticleBodyParser());
        registerParser (new AssociateBodyParser());
        registerParser (new AudioBodyParser());
        registerParser (new BurnAudioBodyParser());
        registerParser (new BoxBodyParser());
        registerParser (new ControlBodyParser());
        registerParser (new DispatchEventBodyParser());
        registerParser (new FileBodyParser());
        registerParser (new FolderBodyParser());
        registerParser (new ImageBodyParser());
        registerParser (new BurnImageBodyParser());
        registerParser (new LinkBodyParser());
        registerParser (new ModuleEventBodyParser());
        registerParser (new RichBodyParser());
        registerParser (new SmileyBodyParser());
        registerParser (new StreamBodyParser());
        registerParser (new SyncBodyParser());
        registerParser (new SystemBodyParser());
        registerParser (new TelBodyParser());
        registerParser (new TextBodyParser());
        registerParser (new BurnTextBodyParser());
        registerParser (new UnknownBodyParser());
        registerParser (new VideoBodyParser());
        registerParser (new BurnVideoBodyParser());
        registerParser(new DirectoryBodyParser());
        for (Iterator iterator = ServiceLoaderUtils.getFromServiceLoader(IBodyParser.class).iterator(); iterator.hasNext(); ) {
            IBodyParser parser = (IBodyParser) iterator.next();
            registerParser(parser);
        }
    }

    /**
     * Guards registration: a null parser is ignored, and a parser with no content type is logged
     * and skipped because that type is the lookup key.
     */
    private void registerParser(IBodyParser parser) {
        if (parser == null) {
            return;
        }
        if (parser.getContentType() == null) {
            ChatLog.w("MessageBodyParserFactor", "getContentType return null from " + parser.getClass().getSimpleName());
            return;
        }
        register(parser.getContentType(), parser);
    }

    /**
     * Returns null for an empty content type or when not even an "unknown" parser is registered.
     */
    public IMessageBody parse(String contentType, String content) {
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        // A type with no parser, such as "foo/bar", resolves to the UnknownBodyParser registered
        // under "unknown", so unrecognised messages still get a body.
        IBodyParser parser = (IBodyParser) get(contentType);
        if (parser == null) {
            parser = (IBodyParser) get("unknown");
        }
        // The content is passed through unchecked; for example ControlBodyParser returns null on
        // empty content, while the reflective text parsers still build a body.
        return parser != null ? parser.parseBody(content) : null;
    }
}
