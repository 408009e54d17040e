package com.nd.android.coresdk.message.multiLanguage;

import java.util.Map;

/**
 * Fills the placeholders of a template from a map.
 */
public interface IReplace {

    CharSequence replace(CharSequence source, Map<String, String> map);
}
