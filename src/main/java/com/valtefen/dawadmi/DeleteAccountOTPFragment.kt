/*
 * Asks for a 4-digit code from a PinView and sends it through AuthVM.deleteAccount, showing
 * MainActivity's progress indicator until the LiveData result arrives. A 200 status shows the
 * server message and navigates up two screens. Any other status shows the message as an error, and
 * a null result shows a generic server-error toast. The host activity must be MainActivity,
 * because every call to it goes through a cast.
 */
package com.valtefen.dawadmi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.valtefen.dawadmi.views.MainActivity
import com.valtefen.dawadmi.views.auth.AuthVM
import com.chaos.view.PinView

class DeleteAccountOTPFragment : Fragment() {

    /**
     * The view model is scoped to this fragment, so it is cleared when the fragment is destroyed.
     */
    private val viewModel: AuthVM by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_delete_account_o_t_p, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            // The code is read again on each click; for example, "123" (length 3) shows the hint
            // toast, while "1234" is sent.
            if (requireView().findViewById<PinView>(R.id.pin_view).text.toString().length == 4)
                deleteAccount(requireView().findViewById<PinView>(R.id.pin_view).text.toString())
            else
                Toast.makeText(
                    requireContext(),
                    getString(R.string.write_4_digits_that_sent),
                    Toast.LENGTH_SHORT
                )
                    .show()
        }

        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (requireActivity() as MainActivity).onBackPressed()
        }
    }

    private fun deleteAccount(code: String) {

        (requireActivity() as MainActivity).showMainProgress()
        // Observing with viewLifecycleOwner stops delivery once this fragment's view is destroyed,
        // so the callback never touches a view that is gone.
        viewModel.deleteAccount(code).observe(viewLifecycleOwner, androidx.lifecycle.Observer { res ->
            (requireActivity() as MainActivity).hideMainProgress()
            // A null result is treated as no usable server reply, separate from a reply that
            // carries an error status.
            if (res != null) {

                if (res.statusCode == 200) {
                    Toast.makeText(requireActivity(), " ${res.message} ", Toast.LENGTH_LONG).show()
                    // Two navigateUp calls leave both this OTP screen and the screen that opened
                    // it.
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_main).navigateUp()
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_main).navigateUp()
                } else {
                    Toast.makeText(requireActivity(), "Error: ${res.message}", Toast.LENGTH_LONG)
                        .show()
                }
            } else {
                Toast.makeText(requireActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show()
            }
        })
    }

}
