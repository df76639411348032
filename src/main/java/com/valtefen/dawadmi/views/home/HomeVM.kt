/*
 * Runs three network requests for the home screen through ServiceRepo and hands each result to the
 * caller as LiveData. Every public method builds a new MutableLiveData, subscribes on the IO
 * scheduler, switches to the main thread to set the value, and returns the LiveData at once,
 * before any value exists. A failed request posts a response object parsed from the HTTP error
 * body instead, or null, so observers must handle a null value. All subscriptions share one
 * CompositeDisposable, which is emptied when the ViewModel is cleared.
 */
package com.valtefen.dawadmi.views.home

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.HomeDataRes
import com.valtefen.dawadmi.data.models.newModels.ListPlacesRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class HomeVM : ViewModel() {

    /**
     * Holds every subscription started by the methods below so that onCleared can dispose them all
     * together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each call starts a new request and returns its own LiveData, so calling it twice sends two
     * requests and gives two separate LiveData objects.
     */
    fun getAllhomeData(): MutableLiveData<HomeDataRes> {
        val data = MutableLiveData<HomeDataRes>()

        disposables.add(
            ServiceRepo.getAllhomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        data.value=response
                    },
                    { throwable ->
                        Log.e("tag", "HomeDataRes throwable: " + throwable.message)
                        // HTTP errors may still carry a parsable response body
                        try {
                            // Each failure in this try block ends in the catch and posts null: a
                            // non-HTTP error such as a lost connection fails the cast, a missing
                            // error body fails the !!, and a body that does not fit HomeDataRes
                            // fails Gson.
                            val erroBody =
                                (throwable as HttpException).response()?.errorBody()!!.string()
                            val myObject = Gson().fromJson(erroBody, HomeDataRes::class.java)
                            data.value=myObject
                        } catch (innerThrowable: Exception) {
                            Log.e("tag", "HomeDataRes throwable: " + throwable.message)
                            data.value=null

                        }
                    }
                )
        )
        return data

    }

    /**
     * Like the other calls here, a failure posts the parsed HTTP error body, or null when that
     * cannot be read.
     */
    fun discover(latitude: String?, longitude: String?): MutableLiveData<ListPlacesRes> {
        val data = MutableLiveData<ListPlacesRes>()

        disposables.add(
            ServiceRepo.discover(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        data.value = response
                    },
                    { throwable ->
                        data.value = handleErrorBody(throwable, ListPlacesRes::class.java)
                        Log.e("tag", "HomeDataRes throwable: " + throwable.message)

                    }
                )
        )
        return data

    }

    /**
     * Sends player_id to the server and reports the server's DefaultRes, using the same error-body
     * fallback as getAllhomeData.
     */
    fun sendFirebaseToken(player_id: String ): MutableLiveData<DefaultRes> {
        val data = MutableLiveData<DefaultRes>()

        disposables.add(
            ServiceRepo.sendFirebaseToken(player_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        data.value = response
                    },
                    { throwable ->
                        Log.e("tag", "DefaultRes throwable: " + throwable.message)
                        // HTTP errors may still carry a parsable response body
                        try {
                            val erroBody =
                                (throwable as HttpException).response()?.errorBody()!!.string()
                            val myObject = Gson().fromJson(erroBody, DefaultRes::class.java)
                            data.value=myObject
                        } catch (innerThrowable: Exception) {
                            Log.e("tag", "DefaultRes throwable: " + throwable.message)
                            data.value=null

                        }
                    }
                )
        )
        return data

    }
    override fun onCleared() {
        super.onCleared()
        // Disposing here stops any request still running from setting values after the ViewModel
        // is gone.
        disposables.clear()
    }
}
