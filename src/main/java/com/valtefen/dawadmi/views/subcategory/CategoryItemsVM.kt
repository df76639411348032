/*
 * Fetches one page of places for an id through ServiceRepo and exposes the result as LiveData.
 * Each getPlaces call returns its own MutableLiveData, fed by an Rx subscription that runs on the
 * io scheduler and delivers on the main thread. onCleared clears every subscription held in
 * disposables.
 */
package com.valtefen.dawadmi.views.subcategory

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.ListPlacesRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class CategoryItemsVM : ViewModel() {
    private val disposables = CompositeDisposable()
    fun getPlaces(id: Int,page:Int): MutableLiveData<ListPlacesRes> {
        val data = MutableLiveData<ListPlacesRes>()
        disposables.add(
            ServiceRepo.getPlaces(id,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    data.value = res
                } , { t ->
                    Log.e("tag", "CategoryItemsRes throwable: ${t.message}")
                    try {
                        // An HTTP error body is parsed as a ListPlacesRes so callers can still
                        // read it. If the throwable is not an HttpException, the body is null, or
                        // parsing fails, the catch posts null.
                        data.value = Gson().fromJson<ListPlacesRes>((t as HttpException).response()?.errorBody()!!.string(), ListPlacesRes::class.java)
                    }catch (e:Exception){
                        Log.e("tag", "CategoryItemsRes throwable: ${t.message}")
                        data.value = null
                    }
                })
        )
        return  data
    }


    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
