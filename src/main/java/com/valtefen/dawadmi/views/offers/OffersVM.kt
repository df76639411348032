/*
 * Fetches offer lists and offer details from ServiceRepo on an IO thread, then hands each result
 * to the caller through a new MutableLiveData that is set on the main thread. Every subscription
 * is added to one CompositeDisposable. That disposable is cleared in onCleared, so pending
 * requests stop delivering once the ViewModel is cleared. Each call returns its own LiveData, so
 * callers must observe the instance they get back.
 */
package com.valtefen.dawadmi.views.offers

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.OfferDetailsRes
import com.valtefen.dawadmi.data.models.newModels.OffersListRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class OffersVM : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Each call makes a new LiveData. selectedCategoryId is passed to the repository unchanged,
     * null included.
     */
    fun getOffers(selectedCategoryId: String?): MutableLiveData<OffersListRes> {
        val liveData = MutableLiveData<OffersListRes>()
        disposables.add(
            ServiceRepo.getOffers(selectedCategoryId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                    liveData.value = it
                }, {
                    Log.e("tag", "OffersListRes throwable: ${it.message}")
                    try {
                        // Only an HttpException with an error body reaches the parse step. Any
                        // other throwable fails the cast or the !! and drops into the catch, which
                        // posts null.
                        val err = (it as HttpException).response()?.errorBody()!!.string()
                        val res = Gson().fromJson<OffersListRes>(
                            err,
                            OffersListRes::class.java
                        )
                        // The error body is parsed as the same response type, so observers receive
                        // an OffersListRes even on an HTTP error.
                        liveData.value = res

                    } catch (e: Exception) {
                        Log.e("tag", "OffersListRes throwable: ${it.message}")
                        liveData.value = null
                    }
                })
        )
        return liveData
    }


    /**
     * The value is set on the main thread: the response, or the parsed error body, or null.
     */
    fun getOfferDetails(id: Int) = MutableLiveData<OfferDetailsRes>().apply {
        disposables.add(
            ServiceRepo.getOfferDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value = it }, { value = handleErrorBody(it, OfferDetailsRes::class.java) })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the current subscriptions but leaves the container usable for later
        // additions.
        disposables.clear()
    }

}
