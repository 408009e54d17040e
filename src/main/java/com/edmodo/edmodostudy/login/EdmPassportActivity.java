/*
 * Runs a sign-in or sign-up web page in a WebView and hands the authorization code it produces
 * back to the activity that started it. onCreate reads the sign-up and email flags from the
 * extras, tracks the screen, then loads the URL from getUrl. Building that URL also creates a
 * verifier through getCodeChallenge and keeps it in a field. Redirects carrying "#code=" reach
 * checkIsContainCode, either from the WebView client or, when the redirect arrives as a deep link,
 * from onNewIntent. The first code found goes to returnCodeToAskmo, which returns it with the
 * stored verifier as RESULT_OK extras and finishes.
 */
package com.edmodo.edmodostudy.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class EdmPassportActivity extends BaseAppCompatActivity {

    WebView webView;
    boolean isSignUp = false;
    boolean isEmail = false;
    /**
     * Filled by getCodeChallenge while getUrl runs; it stays empty until then and is sent back
     * together with the code.
     */
    String verifier = "";
    /**
     * Becomes true at the first URL with a code parameter and is never reset, so only that first
     * code is acted on, even when it was empty.
     */
    boolean isCheckingCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A data URI means the activity was opened by a URL scheme link rather than from inside
        // the app; in that case no layout or WebView is set up.
        if (null != intent.getData()) {
            handleCreateFromUrlSchemeCall();
        } else {
            setContentView(R.layout.activity_edm_passport_sso);
            setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);
            int titleResId = R.string.action_bar_login_title;
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                isSignUp = bundle.getBoolean("isSignUp", false);
                isEmail = bundle.getBoolean("isEmail", false);
                // Falls back to the login title when the extras carry no titleResId.
                titleResId = bundle.getInt("titleResId", R.string.action_bar_login_title);
            }
            if (null != getSupportActionBar()) {
                getSupportActionBar().setTitle(titleResId);
            }

            // Must run after the extras are read, because the screen name depends on isSignUp and
            // isEmail.
            trackScreenView();

            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUserAgentString("Chrome/56.0.0.0 Mobile");
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(true);
            // Keeps every navigation in this WebView: code redirects go to checkIsContainCode and
            // any other URL is loaded here. Returning true stops the WebView from handling the
            // request itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    if (url.contains("#code=")) {
                        checkIsContainCode(url);
                    } else {
                        webView.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoading();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoading();
                }
            });

            webView.loadUrl(getUrl());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. The verifier sent back is the one this
        // instance stored when getUrl ran.
        setIntent(intent);
        Uri uri = getIntent().getData();
        if(null != uri) {
            LogUtils.i("intent.getString : " + "onNewIntent");
            checkIsContainCode(uri.toString());
        }
    }

    /**
     * Builds BASE + /signup or /signin + /email or /phone, then a query from the map entries.
     * HashMap gives no fixed parameter order, values are appended as they are, and a trailing & is
     * left. Each call creates and stores a new verifier.
     */
    private String getUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", Constant.EDM_PASSPORT_CLIENT_ID);
        map.put("redirect_uri", Constant.EDM_PASSPORT_REDIRECT_URI);
        map.put("grant_type", "authorization_code");
        map.put("scope", "openid");
        map.put("state", "");
        map.put("response_type", "code");
        map.put("code_challenge", getCodeChallenge());
        map.put("code_challenge_method", "SHA256");

        StringBuilder parameters = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.append(entry.getKey());
            parameters.append("=");
            parameters.append(entry.getValue());
            parameters.append("&");
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Constant.EDM_PASSPORT_API_BASE);
        urlBuilder.append(isSignUp ? "/signup" : "/signin");
        urlBuilder.append(isEmail ? "/email" : "/phone");
        urlBuilder.append("?");
        urlBuilder.append(parameters.toString());

        LogUtils.i("getURL: " + urlBuilder);

        return urlBuilder.toString();
    }

    /**
     * Encodes 32 random bytes as URL-safe Base64 with no padding or line breaks. That gives a
     * 43-character string, since 256 bits at 6 bits per character rounds up to 43.
     */
    private String getVerifier() {
        SecureRandom secureRandom = new SecureRandom();

        byte[] codeVerifier = new byte[32];
        secureRandom.nextBytes(codeVerifier);

        String encodedCodeVerifier = Base64.encodeToString(codeVerifier, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return encodedCodeVerifier;
    }

    /**
     * Stores a new verifier in the field, then returns the SHA-256 of its UTF-8 bytes as 64
     * lowercase hex characters. Returns an empty string if SHA-256 is unavailable.
     */
    private String getCodeChallenge() {
        String codeChallenge = "";
        String codeVerifier = getVerifier();
        this.verifier = codeVerifier;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 forces three hex digits, so dropping the first one keeps a
                // leading zero: byte 0x0A gives 10a and then 0a, and byte -1 gives 1ff and then
                // ff.
                stringBuilder.append(Integer.toHexString((b & 0xFF)|0x100).substring(1,3));
            }
            codeChallenge = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            //nothing to do...
        }
        return codeChallenge;
    }

    /**
     * The code may arrive in the fragment, which getQueryParameter doesn't read, so the # is first
     * turned into a query separator. For example, cb#code=abc becomes cb?code=abc, and
     * cb?x=1#code=abc becomes cb?x=1&code=abc.
     */
    void checkIsContainCode(String url){
        if (null != url) {
            if (url.contains("?")) {
                url = url.replace("#", "&");
            } else {
                url = url.replace("#", "?");
            }
            Uri uri = Uri.parse(url);
            if (null != uri) {
                String code = uri.getQueryParameter("code");
                if (null != code) {
                    if (isCheckingCode)
                        return;

                    isCheckingCode = true;
                    // An empty code only logs, leaving the activity open with the flag already
                    // set, so no later code is accepted.
                    if (!code.isEmpty()) {
                        returnCodeToAskmo(code);
                    } else {
                        LogUtils.i("shouldOverrideUrlLoading ::: Can get #code but the value is empty, please check.");
                    }
                }
            }
        }
    }

    /**
     * Sends the code and the verifier stored by getUrl as RESULT_OK extras under these keys, then
     * closes.
     */
    void returnCodeToAskmo(String code) {
        Intent intent = new Intent();
        intent.putExtra("edmPassportCode", code);
        intent.putExtra("verifier", verifier);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void handleCreateFromUrlSchemeCall() {
        if (getCallingActivity() == null) {
            // Not started for a result: relaunch the app's launcher activity instead
            PackageManager manager = getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(getPackageName());
            startActivity(i);
            finish();
        } else {
            // When started for a result, this only logs the caller's class; the activity stays
            // open without a layout.
            LogUtils.i(getCallingActivity().getClassName());
        }
    }

    /**
     * Chooses one of four screen names from the two flags.
     */
    private void trackScreenView() {
        String screenName = "";
        if (isSignUp) {
            if (isEmail)
                screenName = "s_edm_pp_email_signup";
            else
                screenName = "s_edm_pp_phone_signup";
        } else {
            if (isEmail)
                screenName = "s_edm_pp_email_login";
            else
                screenName = "s_edm_pp_phone_login";
        }

        AnalyticsManager.trackScreenView(this, screenName);
    }

}
