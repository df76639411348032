package com.valtefen.dawadmi.data.remoteGateway

import com.valtefen.dawadmi.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiService once and hands the same instance to every caller.
 */
object RetrofitClient {

    /**
     * A system property of this name, when set, replaces BuildConfig.BASE_URL, so that runs and
     * tests can reach another server, e.g. http://127.0.0.1:8080/api/ . Like BASE_URL, it must end
     * with "/".
     */
    const val BASE_URL_PROPERTY = "dawadmi.baseUrl"

    private var apiService: ApiService? = null

    @Synchronized
    fun getInstance(): ApiService {
        return apiService ?: Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also { apiService = it }
    }

    private fun baseUrl(): String =
        System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: BuildConfig.BASE_URL
}
