/*
 * Sends three kinds of requests through ServiceRepo (a complaint, a new place and a place update)
 * and hands each outcome to the screen as LiveData. Each method starts its request on the io
 * scheduler, switches to the main thread for the result, and returns a new MutableLiveData right
 * away. A success stores the server response. A failure first tries to read an HTTP error body as
 * the same response type, and stores null if that cannot be done. All subscriptions share one
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.valtefen.dawadmi.views.contactInfo

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.valtefen.dawadmi.data.models.newModels.ComplaintRequest
import com.valtefen.dawadmi.data.models.newModels.ComplaintRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class ContactInfoVM: ViewModel() {

    /**
     * Holds every subscription started by the three methods so onCleared can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * The returned LiveData stays empty until the request finishes, and each call creates its own
     * instance, so callers must observe the one returned by that call.
     */
    fun sendComplaint(req: ComplaintRequest): MutableLiveData<ComplaintRes> {

        val data = MutableLiveData<ComplaintRes>()

        disposables.add(
            ServiceRepo.sendComplaint(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    data.value = it

                }, {
                    Log.e("tag", "ComplaintRes throwable: " + it.message)

                    try {
                        // A non-HTTP error makes the cast throw, and a missing error body makes
                        // the !! throw; both end in the catch below with a null value.
                        val response = (it as HttpException).response()?.errorBody()!!.string()
                        val gson = Gson()
                        val responseDescription = gson.fromJson(
                            response, ComplaintRes::class.java
                        )
                        // A parsed error body reaches observers through the same LiveData as a
                        // success, so they must inspect its contents to tell the two apart.
                        data.value = responseDescription
                    }catch (e: Exception){
                        Log.e("tag", "ComplaintRes throwable: " + it.message)

                        // Null means neither a response nor a readable error body was obtained.
                        data.value = null
                    }

                })
        )

        return data
    }

    /**
     * Follows the same flow as sendComplaint and passes the place fields to ServiceRepo unchanged;
     * imagePath may be null.
     */
    fun addNewPlace(
        imagePath: String?, name: String, phone: String, description: String, longitude: String,
        latitude: String, address: String
    ): MutableLiveData<ComplaintRes> {

        val data = MutableLiveData<ComplaintRes>()

        disposables.add(
            ServiceRepo.addNewPlace(imagePath, name, phone, description, longitude, latitude, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    data.value = it

                }, {
                    Log.e("tag", "ComplaintRes throwable: " + it.message)

                    try {
                        val response = (it as HttpException).response()?.errorBody()!!.string()
                        val gson = Gson()
                        val responseDescription = gson.fromJson(
                            response, ComplaintRes::class.java
                        )
                        data.value = responseDescription
                    }catch (e: Exception){
                        Log.e("tag", "ComplaintRes throwable: " + it.message)

                        data.value = null
                    }
                })
        )

        return data
    }

    /**
     * Follows the same flow, with the place to change identified by placeId.
     */
    fun updatePlace(
        placeId: Int, imagePath: String?, name: String, phone: String, description: String,
        longitude: String, latitude: String, address: String
    ): MutableLiveData<ComplaintRes>{

       val data = MutableLiveData<ComplaintRes>()

        disposables.add(
            ServiceRepo.updatePlace(placeId, imagePath, name, phone, description, longitude, latitude, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    data.value = it

                }, {
                    Log.e("tag", "ComplaintRes throwable: " + it.message)

                    try {
                        val response = (it as HttpException).response()?.errorBody()!!.string()
                        val gson = Gson()
                        val responseDescription = gson.fromJson(
                            response, ComplaintRes::class.java
                        )
                        data.value = responseDescription
                    }catch (e: Exception){
                        Log.e("tag", "ComplaintRes throwable: " + it.message)

                        data.value = null
                    }
                })
        )

        return data
    }


    override fun onCleared() {
        super.onCleared()

        // Disposing the pending requests stops their handlers from writing to LiveData after the
        // ViewModel is gone.
        disposables.clear()
    }

}
