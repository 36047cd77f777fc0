/*
 * A base for view models whose requests run as coroutines in the view model's own scope and report
 * their results through LiveData.
 */
package com.zenrevel.hncpro.presentation.core

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.zenrevel.hncpro.data.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Requests run on the IO dispatcher and are cancelled with the view model; BaseActivity shows
 * whatever reaches exceptionLiveData.
 */
abstract class BaseViewModel : ViewModel(), CoroutineScope {
    /**
     * Parent of every coroutine launched in this scope, so cancelling it stops them all.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    val exceptionLiveData = MutableLiveData<Exception>()

    @Suppress("UNCHECKED_CAST")
    fun <T> postValue(either: Either<*, *>, liveData: MutableLiveData<T>) {
        // postValue, not setValue, because callers run on IO threads; a Right goes to the caller's
        // LiveData, a Left to exceptionLiveData.
        when (either) {
            is Either.Right -> liveData.postValue(either.value as T)
            is Either.Left -> exceptionLiveData.postValue(either.value as Exception)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pending requests are cancelled, so no result is posted after the view model is cleared.
        job.cancel()
    }
}
