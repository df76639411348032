/*
 * Shows the signed-in user's name and phone and routes the profile screen's actions. Once the
 * activity is created, it requests the user through AuthVM and wires the click handlers. Results
 * come back as LiveData observed with the view's lifecycle, so they stop arriving after the view
 * is destroyed. Deleting the account first asks for confirmation, then requests an OTP for the
 * stored phone, and moves to the OTP screen only when the reply's statusCode is 200. Each request
 * shows MainActivity's progress indicator and hides it when the reply arrives.
 */
package com.valtefen.dawadmi.views.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.LoginData
import com.valtefen.dawadmi.utils.setupYesOrNoBottomSheet
import com.valtefen.dawadmi.views.MainActivity

class MyProfileFragment : Fragment() {

    /**
     * Scoped to this fragment, so the ViewModel and its subscriptions live as long as the
     * fragment, not the activity.
     */
    private val viewModel: AuthVM by viewModels()
    /**
     * Set only when getUser answers with statusCode 200; until then the delete sheet's yes does
     * nothing.
     */
    lateinit var userData: LoginData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both steps call requireView, which works here because onCreateView has already returned
        // the inflated layout.
        fetchUserData()
        listeners()
    }

    private fun listeners() {

        requireView().findViewById<TextView>(R.id.text_delete_account).setOnClickListener {
            requireActivity().setupYesOrNoBottomSheet(
                getString(R.string.delete_account_message)
            ) {
                // If the user is not loaded yet, or has no phone on record, confirming the dialog
                // does nothing.
                if (::userData.isInitialized && userData.phone != null){
                    sendOTP(userData.phone!!)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.text_add_adv).setOnClickListener {
            val action = MyProfileFragmentDirections.actionMyProfileFragmentToAddAdsFragment()
            findNavController().navigate(action)
        }
        requireView().findViewById<TextView>(R.id.text_to_edit_profile).setOnClickListener {
            val action = MyProfileFragmentDirections.actionMyProfileFragmentToEditProfileFragment()
            findNavController().navigate(action)
        }

    }

    /**
     * Each call registers a new observer on a new LiveData, so every confirmation starts its own
     * request.
     */
    fun sendOTP(phone: String){
        (activity as MainActivity).showMainProgress()
        viewModel.sendOtp(phone).observe(viewLifecycleOwner) {
            (activity as MainActivity).hideMainProgress()

            // The elvis branch runs only when the posted value is null: both branches of the if
            // return Unit, so let itself never yields null.
            it?.let {
                if (it.statusCode == 200) {

                    val action = MyProfileFragmentDirections.actionMyProfileFragmentToDeleteAccountOTPFragment()
                    findNavController().navigate(action)

                } else {
                    Toast.makeText(activity, "Error: ${it.message}", Toast.LENGTH_LONG).show()
                }
            } ?: Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG).show()
        }
    }

    private fun fetchUserData() {
        (activity as MainActivity).showMainProgress()
        viewModel.getUser().observe(viewLifecycleOwner) { it ->
            (activity as MainActivity).hideMainProgress()
            it?.let {
                if (it.statusCode == 200) {
                    // The phone shown here is the same value that sendOTP later uses.
                    userData = it.data!!
                    requireView().findViewById<TextView>(R.id.text_phone).text = userData.phone
                    requireView().findViewById<TextView>(R.id.text_name).text = userData.name
                } else {
                    Toast.makeText(activity, "Error: ${it.message}", Toast.LENGTH_LONG).show()
                }
            } ?: Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG).show()
        }
    }
}
