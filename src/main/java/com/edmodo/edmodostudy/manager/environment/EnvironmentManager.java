package com.edmodo.edmodostudy.manager.environment;

import android.content.Context;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.ApplicationUtils;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Chooses the server environment. The addresses of each environment come from the settings file
 * res/raw/environments.properties, as entries "ENV.NAME". A value may name another entry of the
 * same environment in braces, e.g. "{server}/v1". In a debug build each entry can be replaced by
 * the system property "environment.ENV.NAME", which is how a run or a test points an environment
 * at a server on this machine.
 */
public class EnvironmentManager {

    /**
     * The int values are stored under the "ENVIRONMENT" key, so they must stay fixed.
     */
    public enum ENV {
        STAGING(0),
        PRODUCTION(1);

        private final int intValue;

        ENV(int value) {
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        public static ENV getEnvByIntValue(int value, ENV defaultEnv) {
            for (ENV env : values()) {
                if (env.intValue == value) {
                    return env;
                }
            }
            return defaultEnv;
        }
    }

    /**
     * Switches to the given environment and loads its addresses into Constant.
     */
    public static void setENV(ENV env) {
        Properties settings = loadSettings(ApplicationUtils.getApplication());

        Constant.API_BASE_ASKMO = value(settings, env, "API_BASE_ASKMO");
        Constant.EDM_PASSPORT_API_BASE = value(settings, env, "EDM_PASSPORT_API_BASE");
        Constant.EDM_PASSPORT_CLIENT_ID = value(settings, env, "EDM_PASSPORT_CLIENT_ID");
        Constant.EDM_PASSPORT_REDIRECT_URI = value(settings, env, "EDM_PASSPORT_REDIRECT_URI");
        Constant.ND_IM_API_URI = value(settings, env, "ND_IM_API_URI");
        Constant.ND_IM_LBS_HOST = value(settings, env, "ND_IM_LBS_HOST");
        Constant.ND_IM_LBS_PORT = value(settings, env, "ND_IM_LBS_PORT");
        Constant.TERMS_OF_USE_URL = value(settings, env, "TERMS_OF_USE_URL");
        Constant.PRIVACY_URL = value(settings, env, "PRIVACY_URL");
        Constant.STORE_TERMS_AND_CONDITIONS_URL = value(settings, env, "STORE_TERMS_AND_CONDITIONS_URL");

        LogUtils.i("Environment: " + env + ", API: " + Constant.API_BASE_ASKMO);
    }

    private static Properties loadSettings(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.environments)) {
            settings.load(in);
        } catch (IOException e) {
            LogUtils.e(e, "environment settings not readable");
        }
        return settings;
    }

    private static String value(Properties settings, ENV env, String name) {
        String key = env.name() + "." + name;
        String value = settings.getProperty(key);
        if (AppUtils.isDebugBuild()) {
            value = System.getProperty("environment." + key, value);
        }
        if (value == null) {
            return null;
        }
        // Expand "{other}" from the same environment.
        int start;
        while ((start = value.indexOf('{')) >= 0) {
            int end = value.indexOf('}', start);
            if (end < 0) {
                break;
            }
            String inner = value(settings, env, value.substring(start + 1, end));
            value = value.substring(0, start) + (inner == null ? "" : inner) + value.substring(end + 1);
        }
        return value;
    }
}
