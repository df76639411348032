/*
 * Runs search requests through ServiceRepo on an IO thread and delivers each outcome on the main
 * thread into a LiveData returned to the caller. Every subscription goes into one
 * CompositeDisposable, which is cleared in onCleared, so requests still pending are dropped along
 * with the ViewModel.
 */
package com.valtefen.dawadmi.views.search

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.SearchDataRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class SearchVM : ViewModel() {
    // Disposable
    private val disposables = CompositeDisposable()

    // Method to search
    fun getSearch(key:String, pageNo: Int): MutableLiveData<SearchDataRes> {
        // Each call gets its own LiveData, so an earlier search's LiveData still receives that
        // search's own result.
        val searchRes = MutableLiveData<SearchDataRes>()
        disposables.add(
            ServiceRepo.getSearch(key,pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> searchRes.value = result },
                    { throwable ->
                        Log.e("tag","SearchRes throwable: "+throwable.message)
                        try {
                            // For an HTTP error, the response's error body is parsed as
                            // SearchDataRes so that the server's error payload reaches the
                            // observer. Any other throwable type, or an absent body, falls into
                            // the catch, which posts null.
                            val error = (throwable as HttpException).response()?.errorBody()!!.string()
                            searchRes.value = Gson().fromJson(error, SearchDataRes::class.java)
                        }
                        catch (ex:Exception){
                            Log.e("tag","SearchRes throwable: "+throwable.message)
                            searchRes.value = null
                        }
                    }
                )
        )
        return searchRes
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
