package com.valtefen.dawadmi.views.more

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.TempAPrayersRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MoreVM : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Each call creates a new LiveData and a new subscription. The value is set on the main thread:
     * the response, or on error the parsed error body, or null when that cannot be read.
     */
    fun getCityTempAndPrayersTime(): MutableLiveData<TempAPrayersRes> {
        val data = MutableLiveData<TempAPrayersRes>()
        disposables.add(
            ServiceRepo.getCityTempAndPrayersTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    Log.e("tag", "AboutRes throwable: " + it.message)
                    data.value = handleErrorBody(it, TempAPrayersRes::class.java)
                })
        )
        return data
    }

    /**
     * Disposing the subscriptions stops results from reaching a LiveData whose owner is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
