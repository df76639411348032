/*
 * Control runs from a tap on the image or its label, through the storage permission check, to a
 * gallery pick. The pick's result is turned into a file path and previewed. Save then checks the
 * name and sends it with that path through AuthVM.updateUser, observing the reply to close the
 * screen or show an error. One request code serves both the permission request and the pick, and
 * imagePath is the state that links the pick to the save.
 */
package com.valtefen.dawadmi.views.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import com.squareup.picasso.Picasso

/**
 * Edits the signed-in user's name and photo. The photo is picked from the gallery and sent as a
 * file path, or not sent when none was picked.
 */
class EditProfileFragment : Fragment() {

    private val viewModel: AuthVM by viewModels()

    /**
     * Used both as the permission request code and as the gallery pick request code.
     */
    val STORAGE_PERMISSION_CODE = 8966

    /**
     * Filesystem path read from the MediaStore DATA column; null until a photo is picked.
     */
    var imagePath: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_edit_profile, container, false)

    /**
     * Runs after onCreateView, so requireView in listeners finds the inflated layout. The casts
     * assume the host is MainActivity and throw otherwise.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.edit_profile_title))
        (activity as MainActivity).hideMainProgress()
        listeners()
    }

    private fun listeners() {
        val choose = View.OnClickListener {
            // When permission is missing this only asks for it; the gallery then opens from
            // onRequestPermissionsResult.
            if (checkStoragePermission())
                pickImageFromGallery()
        }
        requireView().findViewById<ImageView>(R.id.image_edit_profile).setOnClickListener(choose)
        requireView().findViewById<TextView>(R.id.text_choose_image).setOnClickListener(choose)

        requireView().findViewById<Button>(R.id.btn_save_profile).setOnClickListener {
            val nameField = requireView().findViewById<EditText>(R.id.et_profile_name)
            // The name is trimmed, so a name of only spaces counts as empty and shows the field
            // error instead of being sent.
            val name = nameField.text.toString().trim()
            if (name.isEmpty()) {
                nameField.error = getString(R.string.field_required)
            } else {
                updateUser(name)
            }
        }
    }

    private fun updateUser(name: String) {
        (activity as MainActivity).showMainProgress()
        // Observing through viewLifecycleOwner removes the observer when the view is destroyed, so
        // a late reply does not reach a dead view.
        viewModel.updateUser(imagePath, name).observe(viewLifecycleOwner) { res ->
            (activity as MainActivity).hideMainProgress()
            // A null result shows the generic server error. A non-null result is judged by
            // statusCode alone, and only 200 counts as success.
            if (res != null) {
                if (res.statusCode == 200) {
                    // Falls back to the local "sent" text when the server gives no message.
                    Toast.makeText(activity, res.message ?: getString(R.string.sent), Toast.LENGTH_LONG)
                        .show()
                    findNavController().navigateUp()
                } else {
                    Toast.makeText(activity, "Error: ${res.message}", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(activity, getString(R.string.server_error), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    private fun checkStoragePermission(): Boolean {
        // Below API 23 the permission is granted at install, so this returns true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    STORAGE_PERMISSION_CODE
                )
                // false tells the caller not to open the gallery now.
                return false
            }
        }
        return true
    }

    fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The permission request code doubles as the pick code, which onActivityResult checks.
        startActivityForResult(intent, STORAGE_PERMISSION_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery()
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.perrmission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes and cancelled picks, which leaves any earlier imagePath in
        // place.
        if (requestCode != STORAGE_PERMISSION_CODE || resultCode != Activity.RESULT_OK) return

        val selectedImage = data?.data
        // The content URI is resolved to a file path through the DATA column, as AddPlaceFragment
        // does, because the upload reads a file.
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        // use closes the cursor. A null cursor, an empty cursor or a null column value all end as
        // null.
        val mediaPath = selectedImage?.let { uri ->
            requireActivity().contentResolver.query(uri, filePathColumn, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndex(filePathColumn[0]))
                    else null
                }
        }
        // On failure the toast shows and imagePath keeps its previous value.
        if (selectedImage == null || mediaPath.isNullOrEmpty()) {
            Toast.makeText(
                activity,
                getString(R.string.image_not_usable),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        imagePath = mediaPath
        // The preview loads from the content URI rather than the path, while the upload uses the
        // path.
        Picasso.get()
            .load(selectedImage)
            .centerCrop()
            .fit()
            .error(R.drawable.ic_placeholder)
            .into(requireView().findViewById<ImageView>(R.id.image_edit_profile))
    }
}
