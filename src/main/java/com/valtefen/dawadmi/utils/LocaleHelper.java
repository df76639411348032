/*
 * Keeps the chosen language and a first-run flag in the private "local" preferences file, and
 * applies a language by changing a context's resource configuration. setAppLocale saves the
 * language first, then updates the passed context's Resources in place and returns a new context
 * made from the same configuration. Because of the in-place update, the passed context's resources
 * change even when the caller ignores the returned context.
 */
package com.valtefen.dawadmi.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LocaleHelper {

    private static final String LANGUAGES_KEY="lang";
    private static final String FIRST_RUN_KEY="firstr";
    private static final String LOCAL_VALUES="local";


    public static Context setAppLocale(Context context, String language){
        presistAppLanguage(context, language);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // Lowercasing makes "AR" and "ar" give the same locale, and setting the layout direction
        // from it makes Arabic lay out right to left.
        Locale locale = new Locale(language.toLowerCase());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        resources.updateConfiguration(configuration, displayMetrics);
        Log.e("tag","setAppLocale: "+ language);

        return context.createConfigurationContext(configuration);
    }


   static void presistAppLanguage(Context context, String language){
       // commit writes to disk synchronously before returning.
       context.getSharedPreferences(LOCAL_VALUES,Context.MODE_PRIVATE)
               .edit()
               .putString(LANGUAGES_KEY,language)
               .commit();
    }

    public static String getAppLanguage(Context context){
        return context.getSharedPreferences(LOCAL_VALUES,Context.MODE_PRIVATE).getString(LANGUAGES_KEY,"en");     // defaults to English
    }

    public static void setFirstRuntobeFalse(Context context){
        context.getSharedPreferences(LOCAL_VALUES,Context.MODE_PRIVATE)
                .edit()
                .putBoolean(FIRST_RUN_KEY,false)

                .commit();
    }
    /**
     * Reads true until setFirstRuntobeFalse has stored false, and returns it boxed.
     */
    public static Boolean isitFirstRun(Context context){
        return context.getSharedPreferences(LOCAL_VALUES,Context.MODE_PRIVATE)
                .getBoolean(FIRST_RUN_KEY,true);
    }
}
