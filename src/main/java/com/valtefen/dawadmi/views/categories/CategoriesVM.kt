/*
 * Loads pages of categories or subcategories through ServiceRepo and hands each result to the
 * screen as LiveData. Work runs on the io scheduler and results arrive on the main thread. Every
 * subscription joins one CompositeDisposable, which onCleared empties. As a result, requests still
 * running when the ViewModel is cleared stop delivering values. Failures never escape as
 * exceptions; they arrive as a value in the same LiveData.
 */
package com.valtefen.dawadmi.views.categories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.CategoriesRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CategoriesVM : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Each call starts a new request and returns a fresh LiveData, so observers must use the
     * returned instance. On failure the error is logged and this LiveData receives the parsed error
     * body, or null when handleErrorBody cannot read it.
     */
    fun getCategories(keyword: String, pageNo: Int): MutableLiveData<CategoriesRes> {
        val data = MutableLiveData<CategoriesRes>()
        // Results are observed on the main thread because setting LiveData.value is only allowed
        // there.
        disposables.add(
            ServiceRepo.getCategories(keyword, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    data.value = res
                }, {
                    Log.e("tag", "CategoriesRes throwable: ${it.message}")
                    data.value = handleErrorBody(it, CategoriesRes::class.java)
                })
        )
        return data
    }

    /**
     * This follows the same flow as getCategories, but it is keyed by a category id instead of a
     * keyword, and it also returns a new LiveData on every call.
     */
    fun getSubCategories(
        category_id: Int, pageNo: Int
    ): MutableLiveData<CategoriesRes> {
        val data = MutableLiveData<CategoriesRes>()
        disposables.add(
            ServiceRepo.getSubCategories(category_id, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    data.value = res
                }, {
                    Log.e("tag", "CategoriesRes throwable: ${it.message}")
                    data.value = handleErrorBody(it, CategoriesRes::class.java)
                })
        )
        return data
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every pending request but leaves the container usable, whereas
        // dispose() would make it reject later additions.
        disposables.clear()
    }

}
