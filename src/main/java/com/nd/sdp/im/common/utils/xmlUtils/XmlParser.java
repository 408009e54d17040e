/*
 * Converts objects of classes marked XmlSerializable to and from XML with jsoup, using the
 * XmlSerializable root name as the top element. For each class, the fields annotated XmlAttribute
 * or XmlObject, including inherited ones, are gathered by reflection and cached per class.
 * Decoding finds the root element, creates the object, then walks that element and every
 * descendant depth-first, handing each field not yet marked consumed to the decoder registered for
 * its annotation type. Encoding creates the root element and walks it the same way with encoders.
 * A decoder or encoder that marks a field consumed ends its handling for the rest of that walk.
 */
package com.nd.sdp.im.common.utils.xmlUtils;

import android.text.TextUtils;

import com.nd.sdp.im.common.utils.reflect.ReflectUtils;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;
import com.nd.sdp.im.common.utils.xmlUtils.parser.impl.XmlAttributeDecoder;
import com.nd.sdp.im.common.utils.xmlUtils.parser.impl.XmlAttributeEncoder;
import com.nd.sdp.im.common.utils.xmlUtils.parser.impl.XmlObjectDecoder;
import com.nd.sdp.im.common.utils.xmlUtils.parser.impl.XmlObjectEncoder;
import com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare.IXmlDecoder;
import com.nd.sdp.im.common.utils.xmlUtils.parser.interfaceDeclare.IXmlEncoder;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

@SuppressWarnings("unchecked")
public class XmlParser {
    /**
     * Per-class cache of collected fields; a cache hit returns copies of these entries, and two
     * threads missing at once each build a list, with the later put winning.
     */
    private static Map<Class, List<XmlField>> mXmlFields = new ConcurrentHashMap<Class, List<XmlField>>();
    /**
     * Filled only in the static block and only read afterwards, keyed by annotation type.
     */
    private static HashMap<Class<? extends Annotation>, IXmlDecoder> mDecoderMap = new HashMap<Class<? extends Annotation>, IXmlDecoder>();

    static {
        mDecoderMap.put(XmlAttribute.class, new XmlAttributeDecoder());
        mDecoderMap.put(XmlObject.class, new XmlObjectDecoder());
    }

    private static HashMap<Class<? extends Annotation>, IXmlEncoder> mEncoderMap = new HashMap<Class<? extends Annotation>, IXmlEncoder>();

    static {
        mEncoderMap.put(XmlAttribute.class, new XmlAttributeEncoder());
        mEncoderMap.put(XmlObject.class, new XmlObjectEncoder());
    }

    public static <T> T decode(Class<T> clazz, String xmlContent) {
        if (clazz == null || TextUtils.isEmpty(xmlContent)) {
            return null;
        }

        try {
            XmlSerializable mfr = clazz.getAnnotation(XmlSerializable.class);
            // A class without XmlSerializable, or with an empty root name, cannot be decoded and
            // gives null.
            if (mfr == null || TextUtils.isEmpty(mfr.root())) {
                return null;
            }

            String root = mfr.root();
            Document doc = Jsoup.parse(xmlContent, "", Parser.xmlParser());
            doc.outputSettings().prettyPrint(false);
            doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml);

            // Takes the first element with the root tag anywhere in the document, not only at the
            // top level; any later ones are ignored.
            Element ele = doc.getElementsByTag(root).first();
            if (ele == null) {
                return null;
            }

            // Built with an empty argument array, so the class needs a constructor that takes no
            // arguments.
            T result = (T) ReflectUtils.createByConstructor(clazz, new Object[0]);
            decode(ele, result, getXmlFields(clazz), root);
            return result;

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pre-order walk: this element is offered to the fields before its children, which follow in
     * document order, so <m><a/><b/></m> visits m, a, b. The same fields list serves the whole
     * walk, so a field consumed at m is skipped at a and b.
     */
    private static void decode(Element ele, Object o, List<XmlField> fields, String root) throws IllegalAccessException, UnsupportedEncodingException {
        if (fields == null
                || ele == null
                || o == null
                || fields.isEmpty()) {
            return;
        }

        for (XmlField field : fields) {
            if (field.isConsumed()) {
                continue;
            }

            Annotation a = field.getAnnotation();
            Class clazz = a.annotationType();
            // Fields whose annotation type has no registered decoder are skipped silently.
            IXmlDecoder decoder = mDecoderMap.get(clazz);
            if (decoder != null) {
                decoder.decode(ele, o, field, root);
            }
        }

        for (Element tag : ele.children()) {
            decode(tag, o, fields, root);
        }
    }

    public static String encode(Object o) {
        Document doc = encodeToDoc(o);
        if (doc == null) {
            return null;
        } else {
            return doc.toString();
        }
    }

    public static Document encodeToDoc(Object o) {
        if (o == null) {
            return null;
        }

        Class clazz = o.getClass();
        XmlSerializable mfr = (XmlSerializable) clazz.getAnnotation(XmlSerializable.class);
        if (mfr == null || TextUtils.isEmpty(mfr.root())) {
            return null;
        }

        List<XmlField> ins = getXmlFields(clazz);
        // A serializable class with no annotated fields encodes to null, not to an empty root
        // element.
        if (ins == null || ins.isEmpty()) {
            return null;
        }

        Document doc = new Document("");
        doc.outputSettings().prettyPrint(false);
        doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml);

        String root = mfr.root();
        Element root_ele = doc.createElement(root);
        doc.appendChild(root_ele);

        try {
            encodeForElement(root_ele, o, ins, root);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return doc;
    }


    private static void encodeForElement(Element ele, Object o, List<XmlField> fields, String root) throws IllegalAccessException, UnsupportedEncodingException {
        if (ele == null || o == null || fields == null) {
            return;
        }

        for (XmlField field : fields) {
            if (field.isConsumed()) {
                continue;
            }

            Annotation a = field.getAnnotation();
            Class clazz = a.annotationType();
            IXmlEncoder encoder = mEncoderMap.get(clazz);
            if (encoder != null) {
                encoder.encode(ele, o, field, root);
            }
        }

        // Children are read after the encoders ran on this element, so any elements they appended
        // are walked too.
        for (Element tag : ele.children()) {
            encodeForElement(tag, o, fields, root);
        }
    }

    private static List<XmlField> getXmlFields(Class clazz) {
        if (clazz == null) {
            return new ArrayList<XmlField>();
        }

        List<XmlField> xmlFields = mXmlFields.get(clazz);
        if (xmlFields != null) {
            // On a hit each XmlField is copied, so consumed flags set during one call start clear
            // in the next.
            return copy(xmlFields);
        }

        xmlFields = new ArrayList<XmlField>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            // XmlAttribute is checked first, so a field carrying both annotations is handled as an
            // attribute only.
            Annotation a = field.getAnnotation(XmlAttribute.class);
            if (a == null) {
                a = field.getAnnotation(XmlObject.class);
            }

            if (a != null) {
                xmlFields.add(new XmlField(field, a));
            }
        }

        // Superclass fields come after the class's own, recursing up to but excluding Object.
        Class superClazz = clazz.getSuperclass();
        if (superClazz != null && superClazz != Object.class) {
            xmlFields.addAll(getXmlFields(superClazz));
        }

        // Empty lists are not cached, so classes without annotated fields are scanned again on
        // each call.
        if (!xmlFields.isEmpty()) {
            mXmlFields.put(clazz, xmlFields);
        }

        return xmlFields;
    }

    private static List<XmlField> copy(List<XmlField> xmlFields) {
        List<XmlField> result = new ArrayList<XmlField>();
        for (XmlField xmlField : xmlFields) {
            result.add(xmlField.copy());
        }
        return result;
    }
}
