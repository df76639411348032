/*
 * Splash screen that makes the user accept the terms and, on first run, pick a language before it
 * hands off to MainActivity. onCreate fetches the FCM token and posts it to the server through
 * HomeVM. It then either shows the terms dialog or starts a 3-second delayed step on flowHandler.
 * After the delay, a first run gets the language buttons; a later run applies the saved language
 * and reads any Firebase Dynamic Link, opening MainActivity with a place, news or offer id or
 * plainly. Accepting the terms restarts the delayed step, and onDestroy drops any still-pending
 * step.
 */
package com.valtefen.dawadmi.views

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtefen.dawadmi.BaseActivity
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.local.SharedPref
import com.valtefen.dawadmi.utils.Constants.SHARING_DYNAMIC_LINK_NEWS_ID
import com.valtefen.dawadmi.utils.Constants.SHARING_DYNAMIC_LINK_OFFER_ID
import com.valtefen.dawadmi.utils.Constants.SHARING_DYNAMIC_LINK_PLACE_ID
import com.valtefen.dawadmi.utils.Constants.SHARING_DYNAMIC_LINK_SERVICE_ID
import com.valtefen.dawadmi.utils.LocaleHelper
import com.valtefen.dawadmi.views.home.Constants
import com.valtefen.dawadmi.views.home.HomeVM
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale

class SplashActivity: BaseActivity() {
    // Holds the delayed flow, so that it is dropped when the splash screen is destroyed.
    private val flowHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Starts on the welcome block with the language prompt hidden; completeTheFlow swaps these
        // only when it finds a first run.
        findViewById<LinearLayout>(R.id.ll_welcome).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_language_btns).visibility = View.GONE
        findViewById<TextView>(R.id.text_choose_lang_splash).visibility = View.GONE

        listeners()
        getFCMRegistrationToken()

        // The !! throws if SharedPref returns null. Both branches reach completeTheFlow only once
        // the terms are accepted, either directly or from the dialog's yes button.
        val termsAccepted = SharedPref.isUserAcceptTheTerms(this)!!
        if (termsAccepted==false){
            showTermsAndConditionDialog()
        }else{
            completeTheFlow()
        }

    }


    //region First_Screen
    private fun completeTheFlow(){
        //hold for 3 sec then go to language-choose screen or main screen based on "firstRun" value ,
        flowHandler.postDelayed({
            // Only a language button tap sets this flag to false, so the language screen returns
            // on every launch until a language is picked.
            val firstRun = LocaleHelper.isitFirstRun(this)
            if (firstRun ){
                findViewById<LinearLayout>(R.id.ll_welcome).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_language_btns).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_choose_lang_splash).visibility = View.VISIBLE

                //slide the logo up
                val slideUpAnimation =
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_logo), "translationY", -150f)
                slideUpAnimation.duration = 400
                slideUpAnimation.start()

                //as soon its first run we need to  show terms dialog ..
                showTermsAndConditionDialog()
            }else {
                // Applies the stored language before routing, so MainActivity is opened after it
                // is set.
                LocaleHelper.setAppLocale(this,LocaleHelper.getAppLanguage(this))
                //selected language will be taken when user is not first run and apply it from LocaleHelper...
                routing()
            }
        }, 3000)

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including the 3-second step, so
        // it never touches views of a destroyed activity.
        flowHandler.removeCallbacksAndMessages(null)
    }

    private fun listeners() {
        findViewById<Button>(R.id.btn_choose_arabic).setOnClickListener{
            returnBtnsToDefaultView()
            findViewById<Button>(R.id.btn_choose_arabic).setBackgroundResource(R.drawable.background_btn_pressed)
            findViewById<Button>(R.id.btn_choose_arabic).setTextColor(ContextCompat.getColor(this, R.color.white))
            // Both buttons save the language and clear the first-run flag before navigating. If
            // the default locale already reports the chosen code, MainActivity opens at once;
            // otherwise the app restarts.
            LocaleHelper.setAppLocale(this,Constants.ARABIC_LANGUAGE_CODE)
            LocaleHelper.setFirstRuntobeFalse(this)
            if (java.util.Locale.getDefault().language == Constants.ARABIC_LANGUAGE_CODE){
                goToMainActivity()
            }else{
                restartApp()
            }

        }

        findViewById<Button>(R.id.btn_choose_english).setOnClickListener{
            returnBtnsToDefaultView()
            findViewById<Button>(R.id.btn_choose_english).setBackgroundResource(R.drawable.background_btn_pressed)
            findViewById<Button>(R.id.btn_choose_english).setTextColor(ContextCompat.getColor(this, R.color.white))
            LocaleHelper.setFirstRuntobeFalse(this)
            LocaleHelper.setAppLocale(this,Constants.ENGLISH_LANGUAGE_CODE)
            if (java.util.Locale.getDefault().language == Constants.ENGLISH_LANGUAGE_CODE){
                goToMainActivity()
            }else{
                restartApp()
            }

        }
    }


    /**
     * Gets the launcher intent, finishes every activity in the task, starts the launcher and then
     * ends the process. The relaunch begins in a new process, where the first-run flag is now
     * false.
     */
    private fun restartApp() {
        val mStartActivity =
            packageManager?.getLaunchIntentForPackage(packageName!!)
        finishAffinity()
        startActivity(mStartActivity)
        System.exit(0)
    }




    /**
     * Resets both buttons to the normal background and grey text, so that only the tapped one
     * shows as pressed.
     */
    private fun returnBtnsToDefaultView(){
        findViewById<Button>(R.id.btn_choose_arabic).setBackgroundResource(R.drawable.background_btn_normal)
        findViewById<Button>(R.id.btn_choose_arabic).setTextColor(ContextCompat.getColor(this, R.color.grey))
        findViewById<Button>(R.id.btn_choose_english).setBackgroundResource(R.drawable.background_btn_normal)
        findViewById<Button>(R.id.btn_choose_english).setTextColor(ContextCompat.getColor(this, R.color.grey))
    }

    private fun goToMainActivity(){
        val intent  = Intent(this, MainActivity::class.java)
        // Extras a tapped notification put on this activity's intent (place_id, news_id,
        // offer_id) go on to MainActivity, which opens the item they name.
        intent.putExtras(getIntent())
        startActivity(intent)
        // finishAffinity removes the splash from the back stack, so Back from MainActivity leaves
        // the app.
        finishAffinity()
    }

    //endregion

    //region Routing_To_Details



    fun routing(): Boolean {
        var foundItem = false
        // Reads the link from the launch intent asynchronously. The listeners are bound to this
        // activity and run later on the main thread.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    val deepLink = pendingDynamicLinkData.link!!
                    val deepLinkplaceId = deepLink.getQueryParameter(SHARING_DYNAMIC_LINK_PLACE_ID)
                    val deepLinknewsId = deepLink.getQueryParameter(SHARING_DYNAMIC_LINK_NEWS_ID)
                    val deepLinkofferId = deepLink.getQueryParameter(SHARING_DYNAMIC_LINK_OFFER_ID)
                    val deepLinkserviceId = deepLink.getQueryParameter(SHARING_DYNAMIC_LINK_SERVICE_ID)

                    Log.e("TAG", "getFirebaseDynamicLink Splash Activity: $deepLinkplaceId/$deepLinknewsId/$deepLinkofferId")

                    // Ids are checked in the order place, news, offer, and only the first
                    // non-empty one is forwarded: a link carrying both a place id and a news id
                    // opens the place.
                    if (!deepLinkplaceId.isNullOrEmpty()) {
                        foundItem = true
                        // The extra keys here match those that goToMainActivity passes on from a
                        // notification's intent.
                        openMainActivityWithData("place_id" , deepLinkplaceId)
                    } else if (!deepLinknewsId.isNullOrEmpty()) {
                        foundItem = true
                         openMainActivityWithData("news_id", deepLinknewsId)
                    } else if (!deepLinkofferId.isNullOrEmpty()) {
                        foundItem = true
                        openMainActivityWithData("offer_id", deepLinkofferId)
                    }else{
                        // A link without any of the three ids, or no link at all, opens
                        // MainActivity plainly.
                        goToMainActivity()
                    }

                }else{
                    goToMainActivity()
                }
            }
            .addOnFailureListener(this) { e -> Log.w("TAG", "getDynamicLink:onFailure", e)
                // A failed lookup also falls back to a plain MainActivity, so the splash does not
                // stay on screen.
                goToMainActivity()}
        return foundItem
    }

    /**
     * Unlike goToMainActivity, this leaves the splash in the back stack and carries only the
     * single given extra.
     */
    fun openMainActivityWithData(key:String, value: String){
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(key, value)
        startActivity(intent)
    }

    //endregion


    //region DialogTerms
    private fun showTermsAndConditionDialog() {
        // Checked again because this method is also called from completeTheFlow; once the terms
        // are accepted it skips the dialog. The flow goes on from here only once the language is
        // chosen: on the first run completeTheFlow itself calls this while the language buttons
        // wait for a tap.
        val isUserAcceptTheTerms = SharedPref.isUserAcceptTheTerms(this)!!
        // Terms already accepted on a first run fall through both branches and do nothing, so the
        // language buttons stay on screen until tapped.
        if (!isUserAcceptTheTerms) {
            val viewTerms = LayoutInflater.from(this).inflate(R.layout.dialog_terms_and_condition, null)

            val alertDialog = AlertDialog.Builder(this,R.style.CustomAlertDialog
            ).setView(viewTerms).show()
            viewTerms.findViewById<Button>(R.id.btn_yes).setOnClickListener {
                val isChecked = viewTerms.findViewById<AppCompatCheckBox>(R.id.check_terms).isChecked == true
                // With the box unchecked, a toast is shown and the dialog stays open.
                if (isChecked) {
                    SharedPref.setTermsToAccepted(this)
                    alertDialog.dismiss()
                    // Starts a new 3-second step. On a first run, that step shows the language
                    // buttons again and calls back into this method, which now finds the terms
                    // accepted and returns.
                    completeTheFlow()
                } else {
                    Toast.makeText(this, getString(R.string.u_have_to_accept_our_terms_and_cond), Toast.LENGTH_LONG).show()
                }
            }

            viewTerms.findViewById<TextView>(R.id.text_to_terms_conditions)
                .setOnClickListener {

                    // Always loads the bundled English terms page, whatever language was chosen.
                    val value = "file:///android_asset/terms_en.html"

                    openWebSite(value)
                }
        }else if (!LocaleHelper.isitFirstRun(this)){
            completeTheFlow()
        }
    }

    fun openWebSite(value:String){
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra(WebActivity.EXTRA_URL, value)

        startActivity(intent)
    }
    //endregion

    //region FireBase_FCM_Token
    fun getFCMRegistrationToken() {
        // Initializes the default Firebase app before FirebaseMessaging.getInstance() is asked for
        // it.
        FirebaseApp.initializeApp(this)

        // Fetching the token is asynchronous, and a failure is only logged; the splash flow goes
        // on without it.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("tag", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result!!

                sendFirebaseTokenToOurServer(token)
                Log.e("tag", "fcm: $token")

            })
    }



    private fun sendFirebaseTokenToOurServer(player_id:String) {
        // The ViewModel is scoped to this activity, and the observer is tied to its lifecycle. A
        // null response counts as a failed upload and is only logged.
        ViewModelProvider(this).get(HomeVM::class.java)
            .sendFirebaseToken(player_id)
            .observe(this, Observer { res ->
                if (res == null) {
                    Log.e("TAG", "Error sendFirebaseToken: $res")
                }
            })
    }
    //endregion
}
