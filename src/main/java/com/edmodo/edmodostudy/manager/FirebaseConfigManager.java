/*
 * Wraps Firebase Remote Config behind a lazily created singleton that fetches and activates
 * values, then reads them back as text, parsed objects or on/off flags. Callers register success
 * and failure callbacks and then call fetchConfig. When the fetch task finishes, the matching list
 * runs in registration order and is then emptied, so callbacks must be added again before the next
 * fetch. The getters read whatever values are active at the time and do not wait for a fetch.
 */
package com.edmodo.edmodostudy.manager;

import android.text.TextUtils;

import com.edmodo.edmodostudy.data.utils.JacksonUtils;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;

public class FirebaseConfigManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile FirebaseConfigManager sInstance;

    /**
     * Created on first add; null means nothing was ever registered, which notifySuccess and
     * notifyFailure check before looping.
     */
    private List<SuccessCallback> mSuccessCallbacks;
    private List<FailureCallback> mFailureCallbacks;

    public static FirebaseConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (FirebaseConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseConfigManager();
                }
            }
        }
        return sInstance;
    }

    private FirebaseConfigManager() {
    }

    /**
     * Register before calling fetchConfig: a callback added after the fetch has finished does not
     * run until a later fetch succeeds.
     */
    public void addSuccessCallback(SuccessCallback successCallback) {
        if (this.mSuccessCallbacks == null) {
            this.mSuccessCallbacks = new ArrayList<>();
        }
        this.mSuccessCallbacks.add(successCallback);
    }

    public void addFailureCallback(FailureCallback failureCallback) {
        if (this.mFailureCallbacks == null) {
            this.mFailureCallbacks = new ArrayList<>();
        }
        this.mFailureCallbacks.add(failureCallback);
    }

    /**
     * Applies settings built with no options, then fetches and activates; the Task listeners are
     * given no executor, so they run on the main thread when the task completes.
     */
    public void fetchConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate()
                .addOnSuccessListener(o -> {
                    LogUtils.d("success");
                    notifySuccess(remoteConfig);
                })
                .addOnFailureListener(e -> {
                    LogUtils.e("failure");
                    e.printStackTrace();
                    notifyFailure(e);
                });
    }

    /**
     * Only the success list is emptied here, so failure callbacks registered for this fetch stay
     * and fire on a later failed fetch.
     */
    private void notifySuccess(FirebaseRemoteConfig remoteConfig) {
        if (this.mSuccessCallbacks != null) {
            for (SuccessCallback successCallback: this.mSuccessCallbacks) {
                successCallback.onSuccess(remoteConfig);
            }
            this.mSuccessCallbacks.clear();
        }
    }

    /**
     * Mirrors notifySuccess: success callbacks are left in place after a failure.
     */
    private void notifyFailure(Exception exception) {
        if (this.mFailureCallbacks != null) {
            for (FailureCallback failureCallback: this.mFailureCallbacks) {
                failureCallback.onFailure(exception);
            }
            this.mFailureCallbacks.clear();
        }
    }

    public String getString(String key) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        return remoteConfig.getString(key);
    }

    /**
     * An empty value, from a missing or blank parameter, yields null without calling the JSON
     * reader; otherwise JacksonUtils builds a valueType instance from the text.
     */
    public <T> T getValue(String key, Class<T> valueType) {
        String value = this.getString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return JacksonUtils.readValue(value, valueType);
    }

    /**
     * The comparison ignores case, so "Enabled" or "ENABLED" count as on; any other text,
     * including an empty value, gives false.
     */
    public boolean isEnabled(String key) {
        String string = this.getString(key);
        return string.equalsIgnoreCase(Value.ENABLED);
    }

    public interface FailureCallback {
        void onFailure(Exception e);
    }

    public interface SuccessCallback {
        void onSuccess(FirebaseRemoteConfig remoteConfig);
    }

    /**
     * Remote Config parameter names to pass to getString, getValue or isEnabled.
     */
    public static class Key {
        public static final String ANDROID_FORCE_UPGRADE = "android_force_upgrade";
        public static final String STORE_SUSPENSION = "store_suspension";
        public static final String SUMMER_BREAK = "summer_break";

        public static final String ABTEST_SIGN_UP_FREE_SESSION_DIALOG = "abtest_sign_up_free_session_dialog";
        public static final String ABTEST_SIGN_UP_FREE_SESSION_TITLE = "abtest_sign_up_free_session_title";
        public static final String ABTEST_SIGN_UP_FREE_SESSION_MESSAGE = "abtest_sign_up_free_session_message";
    }

    public static class Value {
        public static final String ENABLED = "enabled";
    }
}
