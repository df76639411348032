/*
 * Fetches a place and posts a review through ServiceRepo. Each request runs on the IO scheduler
 * and delivers on the main thread into a fresh MutableLiveData that the caller observes. On an
 * HTTP error the error body is parsed with Gson into the same response type, so callers get server
 * errors in the normal shape; any other failure posts null. All subscriptions sit in one
 * CompositeDisposable that is cleared with the ViewModel.
 */
package com.valtefen.dawadmi.views.details

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.PlaceRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class DetailsVM : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Returns a new LiveData on every call, so each call starts its own request and observers must
     * attach to the instance it returns.
     */
    fun getPlace(id: Int): MutableLiveData<PlaceRes> {
        val data = MutableLiveData<PlaceRes>()
        disposables.add(
            ServiceRepo.showPlace(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        data.value = result
                    },
                    {
                        Log.e("tag", "PlaceRes throwable: ${it.message}")
                        try {
                            // Only an HttpException with a readable error body reaches the
                            // assignment; another throwable fails the cast, a missing body fails
                            // the !!, and both land in the catch below.
                            val error =  Gson().fromJson((it as HttpException).response()?.errorBody()!!.string(), PlaceRes::class.java)
                            data.value = error
                        }catch (err:Exception){
                            Log.e("tag", "PlaceRes throwable: ${it.message}")
                            data.value = null
                        }

                    }
                )
        )
        return data
    }

     /**
      * Same flow as getPlace, with the error body parsed as DefaultRes.
      */
     fun addReview( id:Int, name:String, comment:String, rate:Int): MutableLiveData<DefaultRes> {
        val data = MutableLiveData<DefaultRes>()
        disposables.add(
            ServiceRepo.addReview(id,name, comment, rate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        data.value = result
                    },
                    {
                        Log.e("tag", "DefaultRes throwable: ${it.message}")
                        try {
                            val error =  Gson().fromJson((it as HttpException).response()?.errorBody()!!.string(), DefaultRes::class.java)
                            data.value = error
                        }catch (err:Exception){
                            Log.e("tag", "DefaultRes throwable: ${it.message}")
                            data.value = null
                        }
                    }
                )
        )
        return data
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests here stops results from being posted once the ViewModel is
        // gone.
        disposables.clear()
    }

}
