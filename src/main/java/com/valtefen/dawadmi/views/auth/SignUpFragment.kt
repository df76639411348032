/*
 * Collects a phone number, checks it with the phone field's own validate(), and asks AuthVM to
 * send a one-time code while MainActivity shows its progress indicator. Only a reply with status
 * 200 moves on to the OTP screen, passing the phone number along. Any other status shows its
 * message in a toast, and a null reply shows the generic server error string.
 */
package com.valtefen.dawadmi.views.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import com.amrhal.custom.customViews.CEditPhoneViewWithIcon

class SignUpFragment : Fragment() {

    private val viewModel: AuthVM by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_sign_up, container, false)



    /**
     * Every lookup goes through requireView(), which throws if no view is attached, so the wiring
     * is done here, after the view has been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener{
            (activity as MainActivity).onBackPressed()

        }

        requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).setMaxLength(11)

        requireView().findViewById<Button>(R.id.btn_send_otp).setOnClickListener {
            // Only a number that passes validate() triggers the request, so an invalid number
            // shows no progress and sends nothing.
            if (requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).validate())
                sendOTP(requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).getText())

        }

    }

    private fun sendOTP(phone: String) {
        (activity as MainActivity).showMainProgress()
        // The observer is tied to viewLifecycleOwner, so it stops receiving results once this view
        // is destroyed. Each tap calls sendOtp again and observes whatever it returns.
        viewModel.sendOtp(phone).observe(viewLifecycleOwner){res->
            (activity as MainActivity).hideMainProgress()
            if (res!= null)
            {
                if (res.statusCode == 200)
                {
                    val action = SignUpFragmentDirections.actionSignUpFragmentToSignUpOTPFragment(phone)
                    findNavController().navigate(action)
                }
                else
                {
                    Toast.makeText(activity, "Error: "+res.message, Toast.LENGTH_LONG).show()
                }
            }else{
                Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG)
                    .show()            }
        }

    }


}
