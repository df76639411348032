/*
 * Fetches the about-us data from ServiceRepo off the main thread and exposes it as LiveData,
 * posting either the response or the result handleErrorBody builds from the error. Running
 * subscriptions are held in one CompositeDisposable, which is cleared with the ViewModel.
 */
package com.valtefen.dawadmi.views.about

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.AboutRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AboutVM : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Each read starts a new request and returns a new LiveData; AboutFragment reads it once per
     * load.
     */
    val aboutUs: MutableLiveData<AboutRes> get() {
        val data = MutableLiveData<AboutRes>()
        disposables.add(
            ServiceRepo.getAboutUs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread because of observeOn, which setting value requires.
                    data.value = it
                }, { throwable ->
                    Log.e("tag", "AboutRes throwable: ${throwable.message}")
                    data.value = handleErrorBody(throwable, AboutRes::class.java)
                })
        )
        return data
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
