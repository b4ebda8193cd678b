/*
 * Puts a Single's work on the IO scheduler and delivers its result on the main thread.
 */
package com.fendezo.workbag.extension

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

fun <T : Any> Single<T>.withSchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(Schedulers.from(Dispatchers.Main.asExecutor()))
