/*
 * Applies the saved app language before the application's base context is attached, and re-applies
 * it to that same base context each time an activity is created. The constructor stores the
 * application object in a static field, which getContext and getAppContext return, so they yield
 * null until Android has constructed the application. handleAppLanguage chooses between the device
 * language and the saved one, using LocaleHelper's first-run flag.
 */
package com.valtefen.dawadmi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.valtefen.dawadmi.utils.LocaleHelper;

import java.util.Locale;

public class App extends Application {

    private static App instance;

    @Override
    protected void attachBaseContext(final Context base) {
        Log.e("tag","App attachBaseContext setAppLocale: "+ LocaleHelper.getAppLanguage(base));

        // The language is read from base's preferences (default "en"). setAppLocale saves it again
        // and returns a context built for that locale, which becomes the application's base
        // context so its resources resolve in that language.
        super.attachBaseContext(LocaleHelper.setAppLocale(base, LocaleHelper.getAppLanguage(base)));

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("tag","App registerActivityLifecycleCallbacks setAppLocale: "+ LocaleHelper.getAppLanguage(base));
                // The returned context is not used here; the call still rewrites the stored
                // language and updates base's resource configuration in place.
                LocaleHelper.setAppLocale(base, LocaleHelper.getAppLanguage(base));
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }



    /**
     * On first run the device language is kept only if it is "en" or "ar", so a device set to "fr"
     * gets "en". Otherwise the saved language is applied to the application's base context.
     */
    private void handleAppLanguage(Context context) {
        // First time being called
      if(LocaleHelper.isitFirstRun(context)) {
            String displayLanguage = Locale.getDefault().getLanguage();
          Log.e("tag","displayLanguage ="+displayLanguage);
             //  not supported, let's switch to a default language?
            if (!displayLanguage.equals("en") && !displayLanguage.equals("ar")) {
                LocaleHelper.setAppLocale(this, "en");
            } else {
                LocaleHelper.setAppLocale(this, displayLanguage);
            }
        } else {
            LocaleHelper.setAppLocale(instance.getBaseContext(), LocaleHelper.getAppLanguage(instance.getBaseContext()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public static Context getAppContext() {
        return App.getContext();
    }
    /**
     * Android constructs the Application before calling attachBaseContext, so instance is already
     * set when any code above runs.
     */
    public App() {
            instance = this;
    }

    public static Context getContext() {
        return instance;
    }

}
