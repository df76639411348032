/*
 * Shows a sign-up prompt inside MainActivity: once the view exists, it sets the shared toolbar
 * title, hides the activity's progress indicator, and wires its one button to the sign-up screen
 * through the navigation graph's generated action.
 */
package com.valtefen.dawadmi.views.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity

/**
 * A short invitation to sign up, with a button that opens the sign-up screen.
 */
class SignupNowFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_signup_now, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.signup_now_title))
        (activity as MainActivity).hideMainProgress()

        // Looked up through requireView(), which onCreateView has filled by this point; the
        // navigation action carries no arguments.
        requireView().findViewById<Button>(R.id.btn_signup_now).setOnClickListener {
            findNavController().navigate(
                SignupNowFragmentDirections.actionSignupNowFragmentToSignUpFragment()
            )
        }
    }
}
