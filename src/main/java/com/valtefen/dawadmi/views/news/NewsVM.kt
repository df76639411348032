/*
 * Runs news requests from ServiceRepo on the IO scheduler and hands each result to the caller as a
 * fresh LiveData set on the main thread. The three methods follow the same path: success sets the
 * response, and failure sets what handleErrorBody parses for that response type. All subscriptions
 * go into one CompositeDisposable that is cleared when the ViewModel is cleared, so results
 * arriving after that are not delivered.
 */
package com.valtefen.dawadmi.views.news

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.NewsDetailsRes
import com.valtefen.dawadmi.data.models.newModels.NewsRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class NewsVM : ViewModel() {
    /**
     * Holds every subscription started by the methods below; clear() disposes them and still
     * accepts new ones afterwards.
     */
    private val disposables = CompositeDisposable()

    /**
     * Returns a new LiveData per call. Its value is set on the main thread, as setValue requires.
     * On error it is the parsed error body, or null when that cannot be read.
     */
    fun getNews(queryCategoryId: String?, searchQuery: String?, pageNo: Int) : MutableLiveData<NewsRes> {
        val data = MutableLiveData<NewsRes>()
        disposables.add(
            ServiceRepo.getNews(queryCategoryId, searchQuery, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({res -> data.value = res}, { error ->
                    data.value = handleErrorBody(error, NewsRes::class.java)
                })
        )
        return data
    }

    /**
     * Same flow as getNews, keyed by the news id.
     */
    fun getNewsDetails(id: Int) : MutableLiveData<NewsDetailsRes> {
        val data = MutableLiveData<NewsDetailsRes>()
        disposables.add(
            ServiceRepo.getNewsDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({res -> data.value = res}, { error ->
                    data.value = handleErrorBody(error, NewsDetailsRes::class.java)
                })
        )
        return data
    }

    /**
     * rate is nullable and passed to ServiceRepo as given; name and comment are sent without any
     * check here.
     */
    fun addCommentToNews(id: Int, name: String, comment: String, rate: Int?) : MutableLiveData<DefaultRes> {
        val data = MutableLiveData<DefaultRes>()
        disposables.add(
            ServiceRepo.addCommentToNews(id, name, comment, rate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({res -> data.value = res}, { error ->
                    data.value = handleErrorBody(error, DefaultRes::class.java)
                })
        )
        return data
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
