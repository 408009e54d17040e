/*
 * Sets up process-wide services once at startup and holds state that screens share through the
 * static instance. attachBaseContext installs MultiDex before onCreate runs. onCreate then
 * publishes the instance, starts crash reporting, local storage and analytics, picks the server
 * environment from the stored "ENVIRONMENT" int, and registers chat message body parsers with the
 * chat SDK. Screens read and write the public fields and flag accessors directly through
 * getInstance(), and clearSavedUserData removes the stored user keys and resets user preferences.
 */
package com.edmodo.edmodostudy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.multidex.MultiDex;

import com.edmodo.edmodostudy.framework.utils.ApplicationUtils;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.environment.EnvironmentManager;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;
import com.edmodo.edmodostudy.manager.localStorage.SharedPrefManager;
import com.edmodo.edmodostudy.manager.logger.LogManager;
import com.edmodo.edmodostudy.manager.network.requestModel.PostQuestionRequestModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConfidenceScoreResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.ndim.SaturnHttpDao;
import com.edmodo.edmodostudy.ndim.message.CustomImageBodyParser;
import com.edmodo.edmodostudy.ndim.message.CustomTextBodyParser;
import com.edmodo.edmodostudy.ndim.message.MathMLBodyParser;
import com.edmodo.edmodostudy.ndim.message.QuestionBodyParser;
import com.edmodo.edmodostudy.ndim.message.SentimentBodyParser;
import com.edmodo.edmodostudy.ndim.util.SaturnHttpUtil;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.sdp.im.saturn.SaturnIM;

import java.util.List;

public class CustomApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null for any code that runs before that point.
     */
    private static CustomApplication instance;
    public LocalStorageManager localStorageManager;
    private PostQuestionRequestModel postProblemRequestModel;
    /**
     * These flags live only in memory and are never persisted, so they are false again after every
     * process restart.
     */
    private boolean needToOpenFeedbackMailClient = false;
    private boolean isFromAcademyAskExpert = false;
    private Uri imageSelectedUri;
    /**
     * Set only in release builds, when a stored environment exists and differs from PRODUCTION. It
     * stays false on a first install because the stored value is then -1.
     */
    private boolean isEnvMismatchDueToUpgradeApp = false;

    // current question id from dashboard question
    public String currentQuestionId;

    /**
     * Shared in-memory state that other screens read and write. Nothing here synchronizes access
     * to it.
     */
    public QuestionResponseModel currentQuestionResponseModel;
    public List<SubjectResponseModel> subjectList;
    public List<ConfidenceScoreResponseModel> confidenceScoreList;
    public IIMConversation currentConversation;
    public boolean isMainPage = false;

    public boolean isNeedToOpenFeedbackMailClient() {
        return needToOpenFeedbackMailClient;
    }

    public void setNeedToOpenFeedbackMailClient(
            boolean needToOpenFeedbackMailClient) {
        this.needToOpenFeedbackMailClient = needToOpenFeedbackMailClient;
    }

    public boolean isFromAcademyAskExpert() {
        return isFromAcademyAskExpert;
    }

    public void setFromAcademyAskExpert(boolean fromAcademyAskExpert) {
        isFromAcademyAskExpert = fromAcademyAskExpert;
    }

    public Uri getImageSelectedUri() {
        return imageSelectedUri;
    }

    public void setImageSelectedUri(Uri imageSelectedUri) {
        this.imageSelectedUri = imageSelectedUri;
    }


    public boolean isEnvMismatchDueToUpgradeApp() {
        return isEnvMismatchDueToUpgradeApp;
    }

    public void setEnvMismatchDueToUpgradeApp(boolean envMismatchDueToUpgradeApp) {
        isEnvMismatchDueToUpgradeApp = envMismatchDueToUpgradeApp;
    }

    /**
     * Returns the instance assigned in onCreate, or null if onCreate has not run yet.
     */
    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded during startup.
        MultiDex.install(this);
        // disable logging for some classes
        LogUtils.addNoLogClass(LogManager.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance() is non-null for the rest of startup.
        instance = this;
        ApplicationUtils.init(this);

      //Firebase
      FirebaseApp.initializeApp(this);
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Created before the environment block, which reads and writes the "ENVIRONMENT" key
        // through it.
        localStorageManager = new LocalStorageManager(this);
        AnalyticsManager.init(getApplicationContext());

        if (!AppUtils.isDebugBuild()) {
            // Only allow production server for release app.
            EnvironmentManager.ENV env = EnvironmentManager.ENV.PRODUCTION;
            // A value of -1 means nothing has been stored yet. Example: a stored int that differs
            // from PRODUCTION's value makes oldEnv != env true, so the mismatch flag becomes true.
            int oldEnv = localStorageManager.getInt("ENVIRONMENT", -1);
            if(oldEnv != -1) {
                isEnvMismatchDueToUpgradeApp = (oldEnv != env.getIntValue());
            }
            EnvironmentManager.setENV(env);
            // Always rewrites the key, so the next launch compares against PRODUCTION and reports
            // no mismatch.
            localStorageManager.saveInt("ENVIRONMENT", env.getIntValue());
        } else {
            // Get the environment & use it in debug build only because for debug build, environment can be changed.
            int env_saved = localStorageManager.getInt("ENVIRONMENT", -1);
            // Debug builds keep the stored choice, passing PRODUCTION as the fallback when the
            // stored value is -1.
            EnvironmentManager.ENV env = EnvironmentManager.ENV.getEnvByIntValue(env_saved, EnvironmentManager.ENV.PRODUCTION);
            EnvironmentManager.setENV(env);
            // Saves only when nothing was stored, so an environment already chosen is never
            // overwritten at startup.
            if (env_saved == -1) {
                localStorageManager.saveInt("ENVIRONMENT", env.getIntValue());
            }
        }

      // Runs after EnvironmentManager.setENV in both branches, so the environment is chosen before
      // the chat HTTP layer and SDK are initialised.
      SaturnHttpUtil.init(this);

      SaturnIM.applicationInit(this, new SaturnHttpDao(this));
      // Registers five parsers with the chat SDK's extension service, each keyed by its own
      // "custom/..." content type string.
      CoreSdkImpl.getExtensionService().registerMessageBodyParser("custom/mathml", new MathMLBodyParser());
      CoreSdkImpl.getExtensionService().registerMessageBodyParser("custom/question", new QuestionBodyParser());
      CoreSdkImpl.getExtensionService().registerMessageBodyParser("custom/text", new CustomTextBodyParser());
      CoreSdkImpl.getExtensionService().registerMessageBodyParser("custom/image", new CustomImageBodyParser());
      CoreSdkImpl.getExtensionService().registerMessageBodyParser("custom/sentiment", new SentimentBodyParser());

    }

    /**
     * Never returns null. A null field, including one left by setPostProblemRequestModel(null), is
     * replaced by a new empty model.
     */
    public PostQuestionRequestModel getPostProblemRequestModel() {
        if (postProblemRequestModel == null) {
            postProblemRequestModel = new PostQuestionRequestModel();
        }
        return postProblemRequestModel;
    }

    public void setPostProblemRequestModel(
            PostQuestionRequestModel postProblemRequestModel) {
        this.postProblemRequestModel = postProblemRequestModel;
    }


    public void clearSavedUserData() {
        LogUtils.d("clearSavedUserData");

        // All seven removals share one editor and are written by the single apply call at the end.
        SharedPreferences.Editor editor = localStorageManager.getSharePreferenceEditor();
        localStorageManager.removeString(editor, "askmo_user_id");
        localStorageManager.removeInt(editor, "user-login-platform");
        localStorageManager.removeString(editor, "ndim_user_id");
        localStorageManager.removeString(editor, "askmo_identifier");
        localStorageManager.removeString(editor, "askmo_identifier_type");
        localStorageManager.removeBool(editor, "is-new-user");
        localStorageManager.removeString(editor, "Authorization");
        localStorageManager.apply(editor);

        // Clears the in-memory selected image too. Other public fields, such as currentQuestionId,
        // are left as they are.
        imageSelectedUri = null;

        SharedPrefManager.getGlobalPref().putBoolean("new_install_not_sign_up", false);
        // Marks the install as past the not-signed-up state in global preferences, then empties
        // every user-scoped preference.
        SharedPrefManager.getUserPref().clear();

        // Called only after the stored values have been cleared.
        AnalyticsManager.updateUserProperties(this);
    }
}
