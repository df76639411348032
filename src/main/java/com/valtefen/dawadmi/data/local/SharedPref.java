package com.valtefen.dawadmi.data.local;

import android.content.Context;

/**
 * User state kept across runs in its own preferences file, apart from LocaleHelper's "local".
 */
public class SharedPref {

    private static final String USER_VALUES = "user";
    private static final String TERMS_ACCEPTED_KEY = "terms_accepted";
    private static final String ACCESS_TOKEN_KEY = "access_token";

    /**
     * False until setTermsToAccepted has been called once.
     */
    public static Boolean isUserAcceptTheTerms(Context context) {
        return context.getSharedPreferences(USER_VALUES, Context.MODE_PRIVATE)
                .getBoolean(TERMS_ACCEPTED_KEY, false);
    }

    public static void setTermsToAccepted(Context context) {
        context.getSharedPreferences(USER_VALUES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(TERMS_ACCEPTED_KEY, true)
                .commit();
    }

    /**
     * The token is stored exactly as the login response gives it and sent back as is in the
     * Authorization header.
     */
    public static void setAccessToken(Context context, String token) {
        context.getSharedPreferences(USER_VALUES, Context.MODE_PRIVATE)
                .edit()
                .putString(ACCESS_TOKEN_KEY, token)
                .commit();
    }

    /**
     * Null until a login has stored a token.
     */
    public static String getAccessToken(Context context) {
        return context.getSharedPreferences(USER_VALUES, Context.MODE_PRIVATE)
                .getString(ACCESS_TOKEN_KEY, null);
    }
}
