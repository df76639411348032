/*
 * Wraps each account request from ServiceRepo in an RxJava chain and hands the outcome to the
 * screen as LiveData. Every public method builds a fresh MutableLiveData and runs the repository
 * call on the IO scheduler. It then switches back to the main thread and sets either the success
 * body or the error, which handleErrorBody turns into the same response type, so observers read
 * one type for both outcomes. All subscriptions go into one CompositeDisposable that is cleared
 * when the ViewModel is cleared.
 */
package com.valtefen.dawadmi.views.auth

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtefen.dawadmi.data.models.newModels.DefaultRes
import com.valtefen.dawadmi.data.models.newModels.LoginRes
import com.valtefen.dawadmi.data.remoteGateway.ServiceRepo
import com.valtefen.dawadmi.utils.handleErrorBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AuthVM : ViewModel() {
    /**
     * Holds every subscription started by the methods below so onCleared can stop them together; a
     * request still running at that point never delivers to its LiveData.
     */
    private val disposables = CompositeDisposable()

    fun sendOtp(phone: String): MutableLiveData<DefaultRes> {
        // A new LiveData per call: calling sendOtp twice starts two requests, and an observer of
        // the first result never sees the second.
        val data = MutableLiveData<DefaultRes>()

        // The value is set on the main thread because observeOn switches there, and LiveData's
        // value setter must be called from the main thread.
        disposables.add(ServiceRepo.sendOtp(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    Log.e("tag", "AboutRes throwable: " + it.message)
                    // Failures are turned into a DefaultRes by handleErrorBody, so callers check
                    // statusCode instead of a separate error channel.
                    data.value = handleErrorBody(it, DefaultRes::class.java)!!
                })
        )

        return data
    }

    fun login(phone: String, playerId: String, code: String): MutableLiveData<LoginRes> {
        val data = MutableLiveData<LoginRes>()

        disposables.add(ServiceRepo.login(phone, playerId, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    Log.e("tag", "LoginRes throwable: " + it.message)
                    data.value = handleErrorBody(it, LoginRes::class.java)!!
                })
        )

        return data
    }

    fun getUser(): MutableLiveData<LoginRes> {
        val data = MutableLiveData<LoginRes>()

        disposables.add(ServiceRepo.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    Log.e("tag", "LoginRes throwable: " + it.message)
                    data.value = handleErrorBody(it, LoginRes::class.java)!!
                })
        )

        return data
    }

    fun logout(): MutableLiveData<LoginRes> {
        val data = MutableLiveData<LoginRes>()

        disposables.add(ServiceRepo.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    data.value = handleErrorBody(it, LoginRes::class.java)!!
                })
        )

        return data
    }

    fun deleteAccount(code: String): MutableLiveData<DefaultRes> {
        val data = MutableLiveData<DefaultRes>()

        disposables.add(ServiceRepo.deleteAccount(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    data.value = handleErrorBody(it, DefaultRes::class.java)!!
                })
        )

        return data
    }

    fun updateUser(imagePath: String?, name: String): MutableLiveData<LoginRes> {
        val data = MutableLiveData<LoginRes>()

        disposables.add(ServiceRepo.updateUser(imagePath, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = it
                }, {
                    Log.e("tag", "LoginRes throwable: " + it.message)
                    data.value = handleErrorBody(it, LoginRes::class.java)!!
                })
        )

        return data
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every pending request but leaves the container usable.
        disposables.clear()
    }
}
