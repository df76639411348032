/*
 * Declares the app's HTTP calls for Retrofit, which builds the implementation and turns each
 * method into a request on a path relative to its base URL, delivered as an RxJava Observable of
 * the mapped response model. Most calls carry the language header supplied by the caller. Profile
 * update and logout carry only the token header, while getUser and account deletion send both.
 * Paged lists take a page query, form posts send url-encoded fields, and profile and place uploads
 * use multipart parts.
 */
package com.valtefen.dawadmi.data.remoteGateway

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
import com.valtefen.dawadmi.utils.Constants
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Posts phone, code and player_id as url-encoded fields; the firebase-token calls below post
     * the same player_id field beside a type.
     */
    @POST("login")
    @FormUrlEncoded
    fun login(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Field("phone") phone: String,
        @Field("player_id") player_id: String,
        @Field("code") code: String
    ): Observable<LoginRes>

    @POST("users/otp/send")
    @FormUrlEncoded
    fun sendOtp(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Field("phone") phone: String
    ): Observable<DefaultRes>

    /**
     * Shares the users/authenticated path with getUser and differs only in being a POST; it sends
     * just the token header, with no fields and no language header.
     */
    @POST("users/authenticated")
    fun logout(@Header(Constants.TOKEN_HEADER) token: String): Observable<LoginRes>

    @Multipart
    @POST("users/update-profil")
    fun updateUser(
        @Part("name") name: RequestBody,
        @Part image: MultipartBody.Part?,
        @Header(Constants.TOKEN_HEADER) token: String
    ): Observable<LoginRes>

    @GET("users/authenticated")
    fun getUser(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Header(Constants.TOKEN_HEADER) token: String
    ): Observable<LoginRes>

    @POST("contact-us")
    fun sendComplaint(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Body req: ComplaintRequest
    ): Observable<ComplaintRes>

    /**
     * categoryId fills the path segment, so category 5 with page 2 requests
     * categories/5/children?page=2.
     */
    @GET("categories/{category_id}/children")
    fun getSubCategories(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Path("category_id") categoryId: Int,
        @Query("page") pageNo: Int
    ): Observable<CategoriesRes>

    @GET("categories")
    fun getCategories(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Query("q") keyword: String,
        @Query("page") pageNo: Int
    ): Observable<CategoriesRes>

    @GET("categories/{category_id}/places")
    fun getPlaces(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Path("category_id") categoryId: Int,
        @Query("page") page: Int
    ): Observable<ListPlacesRes>

    @GET("places/{id}")
    fun showPlace(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Path("id") id: Int
    ): Observable<PlaceRes>

    /**
     * Kotlin applies the default arguments of an interface method on the caller's side, so omitted
     * coordinates arrive here as null and Retrofit drops null query parameters; a call with
     * neither requests plain nearest-places.
     */
    @GET("nearest-places")
    fun discover(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Query("latitude") latitude: String? = null,
        @Query("longitude") longitude: String? = null
    ): Observable<ListPlacesRes>

    @GET("temperature-prayers")
    fun getCityTempAndPrayersTime(
        @Header(Constants.LANGUAGE_HEADER) lang: String
    ): Observable<TempAPrayersRes>

    @GET("home")
    fun getAllhomeData(@Header(Constants.LANGUAGE_HEADER) lang: String): Observable<HomeDataRes>

    @GET("settings")
    fun getAboutUs(@Header(Constants.LANGUAGE_HEADER) lang: String): Observable<AboutRes>

    @GET("advertisement-categories")
    fun getAdsPackages(@Header(Constants.LANGUAGE_HEADER) lang: String): Observable<AdsPackagesRes>

    /**
     * Every text value goes as its own named multipart part and the picture as an optional file
     * part; unlike most calls here, it sends no language or token header.
     */
    @Multipart
    @POST("places")
    fun addNewPlace(
        @Part("name") name: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("description") description: RequestBody,
        @Part("longitude") longitude: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("address") address: RequestBody,
        @Part image: MultipartBody.Part?
    ): Observable<ComplaintRes>

    /**
     * Takes the same parts as addNewPlace but posts them under the place id given in the path.
     */
    @Multipart
    @POST("places/{place_id}")
    fun updatePlace(
        @Path("place_id") place_id: Int,
        @Part("name") name: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("description") description: RequestBody,
        @Part("longitude") longitude: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("address") address: RequestBody,
        @Part image: MultipartBody.Part?
    ): Observable<ComplaintRes>

    /**
     * rate is a required integer field here, whereas addCommentToNews takes it as nullable.
     */
    @FormUrlEncoded
    @POST("places/{id}/reviews")
    fun addReview(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Path("id") id: Int,
        @Field("name") name: String,
        @Field("comment") comment: String,
        @Field("rate") rate: Int
    ): Observable<DefaultRes>

    /**
     * category and q are dropped from the URL when null, so one call serves a plain list, a
     * category filter and a search; page is always sent.
     */
    @GET("news")
    fun getNews(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Query("category") categoryId: String? = null,
        @Query("q") searchQuery: String? = null,
        @Query("page") page: Int
    ): Observable<NewsRes>

    @GET("news/{id}")
    fun getNewsDetails(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Path("id") id: Int
    ): Observable<NewsDetailsRes>

    /**
     * Searches by the q query on the plain places path, the same path addNewPlace posts to.
     */
    @GET("places")
    fun getSearch(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Query("q") q: String,
        @Query("page") page: Int
    ): Observable<SearchDataRes>

    /**
     * Posts the same player_id and type fields to the same endpoint as sendFirebaseToken; the only
     * difference is that this call adds the language header.
     */
    @FormUrlEncoded
    @POST("firebase-token")
    fun addFirebaseToken(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Field("player_id") player_id: String,
        @Field("type") type: String,
    ): Observable<DefaultRes>

    @FormUrlEncoded
    @POST("firebase-token")
    fun sendFirebaseToken(
        @Field("player_id") player_id: String,
        @Field("type") type: String,
    ): Observable<DefaultRes>

    @FormUrlEncoded
    @POST("news/{id}/comments")
    fun addCommentToNews(
        @Path("id") id: Int,
        @Field("name") name: String,
        @Field("comment") comment: String,
        @Field("rate") rate: Int?,
    ): Observable<DefaultRes>

    @GET("offers")
    fun getOffers(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Query("category") categoryId: String? = null
    ): Observable<OffersListRes>

    @GET("offers/{id}")
    fun getOfferDetails(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Path("id") id: Int,
    ): Observable<OfferDetailsRes>

    @GET("services")
    fun getServices(
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Query("category") categoryId: String? = null
    ): Observable<ServicesRes>

    /**
     * Sends the token and language headers together and puts code in the form body.
     */
    @FormUrlEncoded
    @POST("users/delete-account")
    fun deleteAccount(
        @Header(Constants.TOKEN_HEADER) token: String,
        @Header(Constants.LANGUAGE_HEADER) lang: String,
        @Field("code") code: String,
    ): Observable<DefaultRes>

}
