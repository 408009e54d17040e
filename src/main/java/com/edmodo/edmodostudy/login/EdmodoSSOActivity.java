/*
 * Shows a single sign-on page in a WebView for the platform chosen by the signInPlatform extra and
 * returns the authorization code it yields to the calling activity. onCreate reads the platform,
 * tracks the screen, and loads the URL from getUrl, which takes its path segment from
 * getSignInPlatform. The WebView client keeps navigation in-app and passes "#code=" redirects to
 * checkIsContainCode, which acts on the first code only. returnCodeToAskmo then sets RESULT_OK
 * with the code and a verifier and finishes.
 */
package com.edmodo.edmodostudy.login;

import android.app.Activity;
import android.content.Intent;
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
import com.edmodo.edmodostudy.manager.network.UserAPIHandler;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class EdmodoSSOActivity extends BaseAppCompatActivity {

    /**
     * Lets the WebView client check whether the activity is finishing.
     */
    private Activity mActivity;
    private WebView webView;
    int mSignInPlatform;
    boolean isCheckingCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_edmodo_sso);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(R.string.action_bar_sign_in_title);
        }
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.CLOSE);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // getInt yields 0 when the key is missing. getSignInPlatform and trackScreenView
            // compare this value against the two LOGIN_PLATFORM values.
            mSignInPlatform = bundle.getInt("signInPlatform");
        }

        trackScreenView();

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Uses the system's default HTTP agent string instead of the WebView's own.
        webSettings.setUserAgentString(System.getProperty("http.agent"));
        // Code redirects go to checkIsContainCode and every other URL is reloaded in this WebView.
        // Returning true means the WebView never handles a navigation by itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtils.d("sso : " + url);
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
                // Skips the loading indicator once the activity is finishing, as it is after
                // returnCodeToAskmo calls finish.
                if (null != mActivity && !mActivity.isFinishing()) {
                    showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });

        webView.loadUrl(getUrl());
    }

    /**
     * Builds BASE/users/auth + platform segment + ?key=value& for each map entry. The keys come in
     * HashMap order, the values are appended as they are, and a trailing & is left.
     */
    private String getUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("sso_action", "user_sign_up");
        map.put("client_id", Constant.EDM_PASSPORT_CLIENT_ID);
        map.put("client_redirect_uri", Constant.EDM_PASSPORT_REDIRECT_URI);
        map.put("response_type", "code");

        StringBuilder parameters = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.append(entry.getKey());
            parameters.append("=");
            parameters.append(entry.getValue());
            parameters.append("&");
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Constant.EDM_PASSPORT_API_BASE);
        urlBuilder.append("/users/auth");
        urlBuilder.append(getSignInPlatform());
        urlBuilder.append("?");
        urlBuilder.append(parameters.toString());
        return urlBuilder.toString();
    }

    /**
     * Returns an empty segment for any other value, leaving the path at /users/auth.
     */
    private String getSignInPlatform() {
        if (mSignInPlatform == UserAPIHandler.LOGIN_PLATFORM.GOOGLE_SSO.getIntValue()) {
            return "/google_oauth2";
        } else if (mSignInPlatform == UserAPIHandler.LOGIN_PLATFORM.EDMODO_SSO.getIntValue()) {
            return "/edmodo";
        }
        return "";
    }

    /**
     * Encodes 32 random bytes as a 43-character URL-safe Base64 string with no padding or line
     * breaks.
     */
    private String getVerifier() {
        SecureRandom secureRandom = new SecureRandom();

        byte[] codeVerifier = new byte[32];
        secureRandom.nextBytes(codeVerifier);

        String encodedCodeVerifier = Base64.encodeToString(codeVerifier,
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return encodedCodeVerifier;
    }

    /**
     * Rewrites the # the same way as the passport flow, so cb#code=abc parses as cb?code=abc and
     * the code can be read as a query parameter.
     */
    void checkIsContainCode(String url) {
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
                    // isCheckingCode is set at the first code URL and never cleared. Later code
                    // URLs, including those after an empty code, return here.
                    if (isCheckingCode) {
                        return;
                    }

                    isCheckingCode = true;
                    if (!code.isEmpty()) {
                        returnCodeToAskmo(code);
                    } else {
                        LogUtils.i("shouldOverrideUrlLoading ::: Can get #code but the"
                                + " value is empty, please check.");
                    }
                }
            }
        }
    }

    void returnCodeToAskmo(String code) {
        Intent intent = new Intent();
        intent.putExtra("edmPassportCode", code);
        // The verifier is generated fresh at this call; getUrl builds no challenge from it.
        intent.putExtra("verifier", getVerifier());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends a screen view only when the platform matches one of the two LOGIN_PLATFORM values
     * checked here; otherwise nothing is tracked.
     */
    private void trackScreenView() {
        String screenName = null;
        if (mSignInPlatform == UserAPIHandler.LOGIN_PLATFORM.GOOGLE_SSO.getIntValue()) {
            screenName = "s_google_sso";
        } else if (mSignInPlatform == UserAPIHandler.LOGIN_PLATFORM.EDMODO_SSO.getIntValue()) {
            screenName = "s_edmodo_sso";
        }

        if (screenName != null) {
            AnalyticsManager.trackScreenView(this, screenName);
        }
    }

}
