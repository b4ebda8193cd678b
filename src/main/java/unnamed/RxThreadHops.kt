package unnamed

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/*
 * Single-hop scheduler helpers as the video editor's controller bar calls them: ioSingle runs the
 * work on the io scheduler, mainSingle and mainCompletable deliver on the main thread.
 */

fun <T> Single<T>.ioSingle(): Single<T> = subscribeOn(Schedulers.io())

fun <T> Single<T>.mainSingle(): Single<T> = observeOn(AndroidSchedulers.mainThread())

fun Completable.mainCompletable(): Completable = observeOn(AndroidSchedulers.mainThread())
