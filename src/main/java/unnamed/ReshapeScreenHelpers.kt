package unnamed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/** Whether the new mark stored under [key] is still to be shown. */
fun isNewMark(key: String): Boolean = TagStore.getFlag(key)

/** Delivers the Single's result on the main thread. */
fun <T> Single<T>.observeSingleOnMain(): Single<T> = observeOn(AndroidSchedulers.mainThread())

/** Runs [action] on the main thread (now when already there, else posted). */
fun runOnMainThread(action: () -> Unit) = HandlerUtils.runOnMainThread(Runnable { action() })
