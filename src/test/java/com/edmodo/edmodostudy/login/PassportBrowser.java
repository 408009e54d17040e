/*
 * Plays the browser's part for the passport pages in tests. enter fetches the page the WebView was
 * last asked to load, fills its form with the identifier and every hidden field, posts it without
 * following redirects, and returns the Location. navigate then offers that address to the
 * WebView's client as a main-frame redirect, so the activity reacts as it would on a device.
 */
package com.edmodo.edmodostudy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Under Robolectric a WebView loads nothing: this does what the browser does with the sign-in
 * page of the stand-in server, which the activity's WebView was asked to load.
 */
final class PassportBrowser {

    /**
     * These patterns must match the server's markup exactly as written, attribute order and quotes
     * included; a form action that does not match fails enter, while hidden inputs that do not
     * match are silently left out.
     */
    private static final Pattern ACTION = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">");
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">");

    private PassportBrowser() {
    }

    /**
     * Opens the page the WebView was asked to load, enters the identifier and sends the page's
     * form; returns the address the server redirects to.
     */
    static String enter(WebView webView, String identifier) throws IOException {
        // The address comes from the shadow, which records the load that a real WebView would have
        // performed.
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection get = (HttpURLConnection) page.openConnection();
        assertEquals(200, get.getResponseCode());
        String html = read(get.getInputStream());
        Matcher action = ACTION.matcher(html);
        assertTrue(html, action.find());
        // The identifier goes first, then each hidden pair in page order, with every name and
        // value URL-encoded as UTF-8; an identifier containing a plus sign, for example, is sent
        // as %2B.
        StringBuilder form = new StringBuilder("identifier=").append(URLEncoder.encode(identifier, "UTF-8"));
        for (Matcher hidden = HIDDEN.matcher(html); hidden.find(); ) {
            form.append('&').append(URLEncoder.encode(hidden.group(1), "UTF-8"))
                    .append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        // The action is resolved against the page's URL, so a relative action keeps the page's
        // host and port.
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
        // Redirects are not followed because the 302's Location is the result; in the
        // redirect-link test that address is the app's link, not a web page.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Anything but a 302 means the server did not accept the form, and the test stops here.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /**
     * The page navigates to the address: the WebView asks its client first, as it does on a device.
     */
    static void navigate(WebView webView, String url) {
        // Only the WebResourceRequest overload is called; the request describes a GET on the main
        // frame that arrives as a redirect without a user gesture.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // Reads the whole body as UTF-8 and closes the stream even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
