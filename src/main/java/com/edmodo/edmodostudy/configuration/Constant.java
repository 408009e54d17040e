package com.edmodo.edmodostudy.configuration;

/**
 * Server addresses and links of the environment in use. EnvironmentManager.setENV fills them from
 * the settings file res/raw/environments.properties; they are null before that.
 */
public class Constant {

    public static String API_BASE_ASKMO;

    public static String EDM_PASSPORT_API_BASE;
    public static String EDM_PASSPORT_CLIENT_ID;
    public static String EDM_PASSPORT_REDIRECT_URI;

    public static String ND_IM_API_URI;
    public static String ND_IM_LBS_HOST;
    public static String ND_IM_LBS_PORT;

    public static String TERMS_OF_USE_URL;
    public static String PRIVACY_URL;
    public static String STORE_TERMS_AND_CONDITIONS_URL;
}
