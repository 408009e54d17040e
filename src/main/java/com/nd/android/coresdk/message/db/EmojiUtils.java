package com.nd.android.coresdk.message.db;

/**
 * Emoji in text to be indexed.
 */
final class EmojiUtils {

    private EmojiUtils() {
    }

    /**
     * Replaces each emoji (a character outside the basic plane, such as U+1F600) by a space, so
     * the word splitter never cuts one into halves.
     */
    static String emojiChange(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                sb.append(' ');
            } else {
                sb.append((char) codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
