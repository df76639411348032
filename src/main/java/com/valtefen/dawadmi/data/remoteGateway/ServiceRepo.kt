/*
 * Wraps the app's remote API calls in one stateless singleton. Each public method gets the client
 * from RetrofitClient.getInstance(), adds values that every request of that kind needs, and
 * returns the client's Observable unchanged, so the caller picks threads and subscribes. Most
 * calls add the current app language from LocaleHelper, and the account calls add the access token
 * stored in SharedPref. Upload calls first turn each plain string into a text/plain request body,
 * and turn an optional image path into a compressed multipart part through the private helper. The
 * token-reading methods need a stored token before they are called; the other methods can run in
 * any order.
 */
package com.valtefen.dawadmi.data.remoteGateway

import com.valtefen.dawadmi.App
import com.valtefen.dawadmi.data.local.SharedPref
import com.valtefen.dawadmi.data.models.newModels.AboutRes
import com.valtefen.dawadmi.data.models.newModels.AdsPackagesRes
import com.valtefen.dawadmi.data.models.newModels.CategoriesRes
import com.valtefen.dawadmi.data.models.newModels.ComplaintRequest
import com.valtefen.dawadmi.data.models.newModels.ComplaintRes
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.HomeDataRes
import com.valtefen.dawadmi.data.models.newModels.ListPlacesRes
import com.valtefen.dawadmi.data.models.newModels.LoginRes
import com.valtefen.dawadmi.data.models.newModels.NewsDetailsRes
import com.valtefen.dawadmi.data.models.newModels.NewsRes
import com.valtefen.dawadmi.data.models.newModels.OfferDetailsRes
import com.valtefen.dawadmi.data.models.newModels.OffersListRes
import com.valtefen.dawadmi.data.models.newModels.PlaceRes
import com.valtefen.dawadmi.data.models.newModels.SearchDataRes
import com.valtefen.dawadmi.data.models.newModels.ServicesRes
import com.valtefen.dawadmi.data.models.newModels.TempAPrayersRes
import com.valtefen.dawadmi.utils.LocaleHelper

import id.zelory.compressor.Compressor

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object ServiceRepo {
    val contentTypeApplicationJson = "application/json"

    /**
     * Both filters may be null and are forwarded as given; pageNo is passed straight through with
     * no paging arithmetic here.
     */
    fun getNews(queryCategoryId: String?, searchQuery: String?, pageNo: Int): Observable<NewsRes> {
        // The client is fetched on every call instead of being kept in a field, so each request
        // uses whatever instance RetrofitClient returns at that moment.
        val serviceCall = RetrofitClient.getInstance()
        // The language is read at call time, so a locale switch takes effect on the next request
        // without rebuilding the client.
        return serviceCall.getNews(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            queryCategoryId,
            searchQuery,
            pageNo
        )
    }

    fun getNewsDetails(newsId: Int): Observable<NewsDetailsRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getNewsDetails(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            newsId
        )
    }

    fun addCommentToNews(
        newsId: Int,
        name: String,
        comment: String,
        rate: Int?
    ): Observable<DefaultRes> {
        val serviceCall = RetrofitClient.getInstance()
        // Unlike most calls here, no language value is sent, and the nullable rate is forwarded as
        // given.
        return serviceCall.addCommentToNews(
            newsId,
            name,
            comment,
            rate
        )
    }

    fun getOffers(selectedCategoryId: String?): Observable<OffersListRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getOffers(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            selectedCategoryId
        )
    }

    fun getOfferDetails(offerId: Int): Observable<OfferDetailsRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getOfferDetails(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            offerId
        )
    }

    fun getServices(selectedCategoryId: String?): Observable<ServicesRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getServices(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            selectedCategoryId
        )
    }

    fun sendFirebaseToken(player_id: String): Observable<DefaultRes> {
        val serviceCall = RetrofitClient.getInstance()
        // The device type is the fixed literal "ANDROID"; addFirebaseToken below sends the same
        // values plus the app language.
        return serviceCall.sendFirebaseToken(
            player_id = player_id,
            type = "ANDROID"
        )
    }

    fun getSearch(key: String, pageNo: Int): Observable<SearchDataRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getSearch(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            key,
            pageNo
        )
    }

    fun getPlaces(category_id: Int, page: Int): Observable<ListPlacesRes> {
        val serviceCall = RetrofitClient.getInstance()
        // The snake_case argument is mapped onto the client's categoryId parameter by name, which
        // keeps it from being mixed up with page.
        return serviceCall.getPlaces(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            categoryId = category_id,
            page = page
        )
    }

    fun discover(latitude: String?, longitude: String?): Observable<ListPlacesRes> {
        val serviceCall = RetrofitClient.getInstance()
        // The coordinates stay as nullable strings and are passed by name with no parsing or range
        // checks here.
        return serviceCall.discover(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            latitude = latitude,
            longitude = longitude
        )
    }

    fun getAllhomeData(): Observable<HomeDataRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getAllhomeData(
            LocaleHelper.getAppLanguage(App.getAppContext())
        )
    }

    fun getAboutUs(): Observable<AboutRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getAboutUs(
            LocaleHelper.getAppLanguage(App.getAppContext())
        )
    }

    fun getCategories(keyword: String, pageNo: Int): Observable<CategoriesRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getCategories(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            keyword,
            pageNo
        )
    }

    /**
     * The parent category id and page are passed by name, so their order in the client's signature
     * does not matter.
     */
    fun getSubCategories(category_id: Int, pageNo: Int): Observable<CategoriesRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getSubCategories(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            categoryId = category_id,
            pageNo = pageNo
        )
    }

    fun showPlace(place_id: Int): Observable<PlaceRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.showPlace(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            id = place_id
        )
    }

    /**
     * The caller's name is sent in the name field and the comment in the comment field.
     */
    fun addReview(
        place_id: Int,
        name: String,
        comment: String,
        rate: Int
    ): Observable<DefaultRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.addReview(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            id = place_id,
            name = name,
            comment = comment,
            rate = rate
        )
    }

    fun addFirebaseToken(player_id: String): Observable<DefaultRes> {
        val serviceCall = RetrofitClient.getInstance()
        // Same device type literal as sendFirebaseToken, but this variant also sends the app
        // language.
        return serviceCall.addFirebaseToken(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            player_id = player_id,
            type = "ANDROID"
        )
    }

    fun sendComplaint(req: ComplaintRequest): Observable<ComplaintRes> {
        val serviceCall = RetrofitClient.getInstance()
        // The whole request object is passed as one argument, so its fields are encoded by the
        // client, not here.
        return serviceCall.sendComplaint(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            req = req
        )
    }

    // Compresses the image and wraps it as a multipart part with a random file name; null when no path is given
    private fun createMultiPartFromImagePath(imagePath: String?, varName: String): MultipartBody.Part? {
        // A null path and an empty path both take the null branch, and the upload call then sends
        // no image part.
        return if (imagePath?.isNotEmpty() == true) {
            // The type is the text after the last dot, for example "/storage/pic.jpg" gives "jpg",
            // which is used both in the media type "image/jpg" and in the file name that is sent.
            val type = imagePath.split(".").last()
            // The compressed copy is what gets uploaded.
            val file = Compressor(App.getAppContext()).compressToFile(File(imagePath))
            // Compression and file reading happen right here, when the public upload method is
            // called, before any Observable is returned, so this work runs on the caller's thread.
            val requestBodyImg = RequestBody.create(MediaType.parse("image/$type"), file)
            // The file name sent is a random number from 0 to 1000 inclusive plus the type, for
            // example "437.jpg"; repeats can happen, and the local file name is never sent.
            MultipartBody.Part.createFormData(
                varName, (0..1000).random().toString() + "." + type,
                requestBodyImg
            )
        } else {
            null
        }
    }

    fun addNewPlace(
        imagePath: String?,
        name: String,
        phone: String,
        description: String,
        longitude: String,
        latitude: String,
        address: String
    ): Observable<ComplaintRes> {
        // Each local val shadows its parameter, but its initializer still reads the parameter, so
        // every string becomes a text/plain body of the same name.
        val name = RequestBody.create(MediaType.parse("text/plain"), name)
        val phone = RequestBody.create(MediaType.parse("text/plain"), phone)
        val description = RequestBody.create(MediaType.parse("text/plain"), description)
        val longitude = RequestBody.create(MediaType.parse("text/plain"), longitude)
        val latitude = RequestBody.create(MediaType.parse("text/plain"), latitude)
        val address = RequestBody.create(MediaType.parse("text/plain"), address)
        // The image part may be null, and when present it is sent under the form field name
        // "image".
        val image = createMultiPartFromImagePath(imagePath, "image")
        val serviceCall = RetrofitClient.getInstance()
        // No language or token is sent here, only the six text parts and the optional image.
        return serviceCall.addNewPlace(name, phone, description, longitude, latitude, address, image)
    }

    fun updatePlace(
        place_id: Int,
        imagePath: String?,
        name: String,
        phone: String,
        description: String,
        longitude: String,
        latitude: String,
        address: String
    ): Observable<ComplaintRes> {
        // This uses the same text/plain encoding and optional image as addNewPlace; the place id
        // stays a plain Int.
        val name = RequestBody.create(MediaType.parse("text/plain"), name)
        val phone = RequestBody.create(MediaType.parse("text/plain"), phone)
        val description = RequestBody.create(MediaType.parse("text/plain"), description)
        val longitude = RequestBody.create(MediaType.parse("text/plain"), longitude)
        val latitude = RequestBody.create(MediaType.parse("text/plain"), latitude)
        val address = RequestBody.create(MediaType.parse("text/plain"), address)
        val image = createMultiPartFromImagePath(imagePath, "image")
        val serviceCall = RetrofitClient.getInstance()
        // Arguments are passed by name, so the client's parameter order can differ without mixing
        // fields up.
        return serviceCall.updatePlace(
            place_id = place_id,
            name = name,
            phone = phone,
            description = description,
            longitude = longitude,
            latitude = latitude,
            address = address,
            image = image
        )
    }

    fun getCityTempAndPrayersTime(): Observable<TempAPrayersRes> {
        val serviceCall = RetrofitClient.getInstance()
        // Only the language is sent, so the result does not depend on any stored login.
        return serviceCall.getCityTempAndPrayersTime(
            LocaleHelper.getAppLanguage(App.getAppContext())
        )
    }

    fun sendOtp(phone: String): Observable<DefaultRes> {
        val serviceCall = RetrofitClient.getInstance()
        // Only the phone and the language are sent; the code later passed to login is not handled
        // here.
        return serviceCall.sendOtp(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            phone = phone
        )
    }

    /**
     * The player_id argument is sent alongside the phone and the OTP code, so the device is
     * registered at login.
     */
    fun login(phone: String, player_id: String, code: String): Observable<LoginRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.login(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            phone = phone,
            player_id = player_id,
            code = code
        )
    }

    /**
     * The token is read through App.getContext(), while the language is read through
     * App.getAppContext().
     */
    fun getUser(): Observable<LoginRes> {
        val serviceCall = RetrofitClient.getInstance()
        // The token is read with !!, so calling this before a token is stored throws
        // NullPointerException right away, when the method is called rather than when the
        // Observable is subscribed.
        return serviceCall.getUser(
            LocaleHelper.getAppLanguage(App.getAppContext()),
            token = SharedPref.getAccessToken(App.getContext())!!
        )
    }

    fun getAdsPackages(): Observable<AdsPackagesRes> {
        val serviceCall = RetrofitClient.getInstance()
        return serviceCall.getAdsPackages(
            LocaleHelper.getAppLanguage(App.getAppContext())
        )
    }

    fun logout(): Observable<LoginRes> {
        val serviceCall = RetrofitClient.getInstance()
        // Only the token is sent, with no language. This method does not remove the stored token
        // itself.
        return serviceCall.logout(
            token = SharedPref.getAccessToken(App.getContext())!!
        )
    }

    /**
     * The token is passed explicitly as the Authorization header and must already be stored, or
     * the !! throws.
     */
    fun deleteAccount(code: String): Observable<DefaultRes> {
        val serviceCall = RetrofitClient.getInstance()
        // Arguments are named, so the token, language and code can be given in a different order
        // from the client's signature.
        return serviceCall.deleteAccount(
            token =  SharedPref.getAccessToken(App.getContext())!!,
            lang =  LocaleHelper.getAppLanguage(App.getAppContext()),
            code = code
        )
    }

    fun updateUser(imagePath: String?, name: String): Observable<LoginRes> {
        // The shadowing val turns the name into a text/plain part. The image part is null when no
        // path is given, so only the name changes in that case.
        val name = RequestBody.create(MediaType.parse("text/plain"), name)
        val image = createMultiPartFromImagePath(imagePath, "image")
        val serviceCall = RetrofitClient.getInstance()
        // The token is read with !!, like getUser, and no language is sent with this update.
        return serviceCall.updateUser(
            token = SharedPref.getAccessToken(App.getContext())!!,
            name = name,
            image = image
        )
    }
}
