/*
 * This is the last step of sign-up. It sends AuthVM.login the phone number passed from
 * SignUpFragment, the code typed into the PinView, and a Firebase messaging token. On a 200 reply
 * it saves the returned access token in SharedPref and navigates to the profile screen. A missing
 * or different status clears the pin and shows the message, and a null reply shows the server
 * error string. The token is fetched asynchronously and only replaces playerid once that fetch
 * completes.
 */
package com.valtefen.dawadmi.views.auth

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.local.SharedPref
import com.valtefen.dawadmi.views.MainActivity
import com.chaos.view.PinView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import androidx.fragment.app.Fragment

class SignUpOTPFragment : Fragment() {

    private val viewModel: AuthVM by viewModels()
    private val args: SignUpOTPFragmentArgs by navArgs()

    /**
     * Stays "0" until the Firebase token arrives. If the fetch fails, or submit is tapped before
     * it finishes, "0" is sent as the player id.
     */
    var playerid = "0"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_sign_up_otp, container, false)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("tag", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }
                playerid = task.result as String
            })
        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
                login(args.phone,playerid,requireView().findViewById<PinView>(R.id.pin_view).text.toString())
        }



    }
    private fun login(phone: String, player_id: String,otp: String) {
        (activity as MainActivity).showMainProgress()
        viewModel.login(phone,player_id,otp).observe(viewLifecycleOwner){res->
           (activity as MainActivity).hideMainProgress()
            if (res!= null)
            {
                if (res.statusCode == null|| res.statusCode!=200)
                {
                    // Clearing the pin lets the user type the code again after a rejected attempt.
                    requireView().findViewById<PinView>(R.id.pin_view).setText("")
                    Toast.makeText(activity, "Error: "+res.message, Toast.LENGTH_LONG).show()

                }
                else
                {
                    // The non-null assertion throws if a 200 reply has no data or no accessToken,
                    // so a successful login depends on both being present.
                    SharedPref.setAccessToken(requireContext(),res.data?.accessToken!!)
                    val action = SignUpOTPFragmentDirections.actionSignUpOTPFragmentToMyProfileFragment()
                    findNavController().navigate(action)
                }
            }else{
                Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG)
                    .show()            }
        }
    }



}
