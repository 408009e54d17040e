package com.nd.sdp.im.common.utils.string;

public class HtmlUtils {
	public static String escapeHtml (CharSequence text) {
		StringBuilder out = new StringBuilder();
		withinStyle(out, text, 0, text.length());
		return out.toString();
	}
	
	private static void withinStyle(StringBuilder out, CharSequence text,int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);

			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (c >= 0xD800 && c <= 0xDFFF) {
				// Only a high surrogate followed by a low one is written; an unpaired surrogate
				// writes nothing.
				if (c < 0xDC00 && i + 1 < end) {
					char d = text.charAt(i + 1);
					if (d >= 0xDC00 && d <= 0xDFFF) {
						i++;
						// Minus binds before shift, so 0xD83D with 0xDE00
						// gives 0x10000+0xF400+0x200, written as 128512.
						int codepoint = 0x010000 + ((int) c - 0xD800 << 10) + ((int) d - 0xDC00);
						out.append("&#").append(codepoint).append(";");
					}
				}
			} else if (c > 0x7E || c < ' ') {
				out.append("&#").append((int) c).append(";");
			} else if (c == ' ') {
				// A run of n spaces becomes n-1 &nbsp; and then one plain space, so three spaces
				// give two &nbsp; and a space.
				while (i + 1 < end && text.charAt(i + 1) == ' ') {
					out.append("&nbsp;");
					i++;
				}
				out.append(' ');
			} else {
				out.append(c);
			}
		}
	}
}
