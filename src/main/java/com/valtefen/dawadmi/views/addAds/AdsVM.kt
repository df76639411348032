/*
 * Fetches ad packages from ServiceRepo on the io scheduler and exposes the outcome as LiveData, as
 * AboutVM does. Both responses and handleErrorBody results reach observers through the same value.
 */
package com.valtefen.dawadmi.views.addAds

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.AdsPackagesRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AdsVM : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Every read starts another request with its own LiveData, tracked in disposables so that
     * onCleared disposes any request still running.
     */
    val adsPackages: MutableLiveData<AdsPackagesRes>
        get() {
            val data = MutableLiveData<AdsPackagesRes>()
            disposables.add(
                ServiceRepo.getAdsPackages()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        data.value = it
                    }, { throwable ->
                        Log.e("tag", "LoginRes throwable: ${throwable.message}")
                        // On failure the observer still receives a value, built from the error by
                        // handleErrorBody.
                        data.value = handleErrorBody(throwable, AdsPackagesRes::class.java)!!
                    })
            )
            return data
        }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
