/*
 * Sets the app locale for every activity that extends this class, before the activity is created,
 * by wrapping the base context in attachBaseContext with the language that
 * LocaleHelper.getAppLanguage returns. handleAppLanguage chooses a language on the first run and
 * clears the first-run flag, so each later call reapplies the saved choice.
 */
package com.valtefen.dawadmi

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.valtefen.dawadmi.utils.LocaleHelper
import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    private val TAG = "tag"

    override fun attachBaseContext(base: Context) {


        // Locale wrapping has to happen here, before super receives the context; if it were
        // applied later, resources already loaded would keep the old language.
        super.attachBaseContext(LocaleHelper.setAppLocale(base, LocaleHelper.getAppLanguage(base)))

    }


    override fun applyOverrideConfiguration(cfgOverride: Configuration?) {
        // On API 21-25 the resources are loaded before the override configuration is applied
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            resources
        }
        super.applyOverrideConfiguration(cfgOverride)
    }

    fun handleAppLanguage(base: Context) {
        val isFirstRun: Boolean = LocaleHelper.isitFirstRun(base)
        if (isFirstRun) {
            val displayLanguage: String = Locale.getDefault().language
            // Only English and Arabic are taken from the device; for example, a device set to "fr"
            // falls to the else branch and gets "en".
            if (displayLanguage == "en" || displayLanguage == "ar") {
                Log.e(TAG, "displayLanguage =$displayLanguage")
                LocaleHelper.setAppLocale(base, displayLanguage)
            } else {
                LocaleHelper.setAppLocale(base, "en")
            }
            // Clearing the flag after the language is set means the device-language check runs
            // only once.
            LocaleHelper.setFirstRuntobeFalse(base)
        } else {
            // Later runs apply the saved language to this activity rather than to the passed
            // context.
            LocaleHelper.setAppLocale(this, LocaleHelper.getAppLanguage(base))
        }
    }



}
