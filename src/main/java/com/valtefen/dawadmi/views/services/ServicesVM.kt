package com.valtefen.dawadmi.views.services

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.ServicesRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ServicesVM : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Each call starts a new request and returns a fresh LiveData, so observers of an earlier call
     * never get this result. On error it gets the parsed error body, or null.
     */
    fun getServices(selectedCategoryId: String?): MutableLiveData<ServicesRes?> {
        var data: MutableLiveData<ServicesRes?> = MutableLiveData()
        disposables.add(
                ServiceRepo.getServices(selectedCategoryId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ res -> data.value = res }, { exc -> data.value = handleErrorBody(exc, ServicesRes::class.java) })
        )

        return data
    }


    /**
     * Clearing drops pending subscriptions so no result is posted after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()

    }
}
