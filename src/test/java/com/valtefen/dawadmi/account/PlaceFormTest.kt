/*
 * Robolectric tests that fill in the place form from the app's screens and then read the stored
 * place back from the backend. The first test writes a small PNG into the cache directory and
 * registers the nested Gallery provider under the "gallery" authority. It then answers the form's
 * pick-image request with a content Uri built from that file's path, submits, and finds the place
 * by its unique name. The second test reaches the same form through settings and search, changes
 * only the address, and checks that the fields it did not touch are unchanged.
 */
package com.valtefen.dawadmi.account

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.amrhal.custom.customViews.CEditPhoneViewWithIcon
import com.amrhal.custom.customViews.CGeneralEditViewWithIcon
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.backend
import com.valtefen.dawadmi.currentFragment
import com.valtefen.dawadmi.tapRow
import com.valtefen.dawadmi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs 26, 27: a place added with a photo, and a place edited; the server holds both. */
@RunWith(RobolectricTestRunner::class)
class PlaceFormTest {

    /** The gallery: answers a content Uri's DATA column with the Uri's path. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.path)) }
        /**
         * No type is reported, inserts return null, and deletes and updates report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun addPlaceWithPhotoIsHeldByServer() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "pick.png")
        // A 40×30 bitmap compressed to PNG gives the picked file real bytes, which the upload
        // check at the end relies on.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the "gallery" host of the Uri returned as the pick result
        // below.
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        // Granted before the image area is tapped, so any storage-read check the form makes
        // already passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = moreTab()
        a.tap(R.id.text_add_place)
        a.at(R.id.addPlaceFragment)
        a.tap(R.id.ll_add_place_image)
        // The tap must have started an activity for result. Its Intent is kept so that exactly
        // this request can be answered.
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery${photo.path}")))

        // The nanoTime suffix keeps the name unique across runs, so placeByName finds this
        // submission and not an older one.
        val name = "Place ${System.nanoTime()}"
        val view = a.currentFragment().requireView()
        view.findViewById<CGeneralEditViewWithIcon>(R.id.et_name).setText(name)
        view.findViewById<CGeneralEditViewWithIcon>(R.id.et_address).setText("Souq St")
        view.findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).setText("0550001111")
        view.findViewById<CGeneralEditViewWithIcon>(R.id.et_work_times).setText("9 - 5")
        view.findViewById<CGeneralEditViewWithIcon>(R.id.et_details).setText("Dates shop")
        // After submit the More tab must come back before the backend is queried.
        a.tap(R.id.ll_submit)
        a.at(R.id.navigation_more)
        // The !! fails the test here if no place with this name reached the server.
        val place = backend().placeByName(name)!!
        assertEquals("0550001111", place["phone"].asString)
        assertEquals("Souq St", place["address"].asString)
        // The stored image reference must give a non-null, non-empty upload, which shows the
        // picked PNG was sent.
        assertTrue(backend().upload(place["image"].asString)!!.isNotEmpty())
    }

    @Test
    fun editPlaceFromSettingsIsHeldByServer() {
        val a = moreTab()
        a.tap(R.id.text_settings)
        a.at(R.id.navigation_settings)
        a.tap(R.id.text_settings_edit_place)
        a.at(R.id.searchFragment)
        val view = a.currentFragment().requireView()
        // Fires the keyboard search action. Row 0 is expected to be the "Cafe 23" place.
        view.findViewById<EditText>(R.id.et_search).apply { setText("Cafe 23") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        view.findViewById<RecyclerView>(R.id.rv_search).tapRow(0)
        a.at(R.id.addPlaceFragment)
        // A fresh address per run proves that the value read back was written by this edit.
        val address = "Cafe Street ${System.nanoTime()}"
        a.currentFragment().requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_address).setText(address)
        a.tap(R.id.ll_submit)
        a.at(R.id.searchFragment)
        val place = backend().placeByName("Cafe 23")!!
        assertEquals(address, place["address"].asString)
        // Phone and description are checked so that an edit of the address alone is shown to leave
        // the other fields as they were.
        assertEquals("+966500100023", place["phone"].asString)
        assertEquals("Coffee and sweets.", place["description"].asString)
    }
}
