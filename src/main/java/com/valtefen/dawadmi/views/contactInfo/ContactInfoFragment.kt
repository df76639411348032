/*
 * Collects a name, phone and message, checks that none is blank, and sends them as one complaint
 * through ContactInfoVM. The button handler validates and builds the request; sendComplaint shows
 * the activity's progress indicator, observes the LiveData the view model returns, and turns the
 * response into a toast. The view model is assigned in onActivityCreated before the button
 * listener is set, so every send finds it initialised.
 */
package com.valtefen.dawadmi.views.contactInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.ComplaintRequest
import com.valtefen.dawadmi.views.MainActivity

/**
 * Contact us: the user's name, phone and message, sent as one complaint request.
 */
class ContactInfoFragment : Fragment() {
    /**
     * Scoped to this fragment by ViewModelProvider(this), so it lives as long as the fragment, not
     * its view.
     */
    lateinit var vm: ContactInfoVM

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.contact_info_title))
        (activity as MainActivity).hideMainProgress()

        vm = ViewModelProvider(this).get(ContactInfoVM::class.java)

        requireView().findViewById<Button>(R.id.btn_send_contact).setOnClickListener {
            // Every empty field shows its own error before anything is sent.
            val fields = listOf(R.id.et_contact_name, R.id.et_contact_phone, R.id.et_contact_message)
                .map { requireView().findViewById<EditText>(it) }
            var allFilled = true
            for (field in fields) {
                // Whitespace-only text counts as empty, so a field holding only spaces gets an
                // error too.
                if (field.text.toString().isBlank()) {
                    field.error = getString(R.string.field_required)
                    allFilled = false
                }
            }
            if (allFilled) {
                // Trimmed values go in list order, name, phone then message, which gives the
                // request its argument order.
                sendComplaint(
                    ComplaintRequest(
                        fields[0].text.toString().trim(),
                        fields[1].text.toString().trim(),
                        fields[2].text.toString().trim()
                    )
                )
            }
        }
    }

    private fun sendComplaint(req: ComplaintRequest) {
        (activity as MainActivity).showMainProgress()
        // Observed with the view's lifecycle owner, so the callback stops once the view is
        // destroyed; the progress indicator is hidden on every outcome.
        vm.sendComplaint(req).observe(viewLifecycleOwner, Observer { res ->
            (activity as MainActivity).hideMainProgress()
            if (res != null) {
                // Only 200 and 201 count as success; the toast text falls back from the payload's
                // message to the response's message to the local "sent" string.
                if (res.statusCode in 200..201) {
                    Toast.makeText(
                        activity,
                        res.data?.message ?: res.message ?: getString(R.string.sent),
                        Toast.LENGTH_LONG
                    ).show()
                    // Cleared so the same message is not sent twice by accident.
                    requireView().findViewById<EditText>(R.id.et_contact_message).setText("")
                } else {
                    Toast.makeText(
                        activity,
                        "Error: ${res.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // A null response is shown as a generic server error.
                Toast.makeText(
                    activity,
                    getString(R.string.server_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }
}
