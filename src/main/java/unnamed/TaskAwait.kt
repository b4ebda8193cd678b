/*
 * Lets a coroutine suspend on a Play services Task. A task that has already finished is resolved
 * at once. Otherwise a completion listener resumes the suspended coroutine.
 */
package unnamed

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the Google Services `Task` completes.
 * Returns its result, or throws its exception or a [CancellationException] if it was cancelled.
 */

suspend fun <T> Task<T>.await():  T {
    // No token source is passed, so cancelling the coroutine leaves the task itself running.
    return awaitTask(this, null)
}

private suspend fun <T> awaitTask(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
    if (task.isComplete) {
        // The exception is checked before isCanceled, so a failed task throws its own error.
        val e: Exception? = task.exception
        return if (e == null) {
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result
            }
        } else {
            throw e
        }
    }
    return suspendCancellableCoroutine { cont ->
        task.addOnCompleteListener(MoreExecutors.directExecutor()) {
            val e: Exception? = task.exception
            if (e == null) {
                if (task.isCanceled) {
                    // Cancelling the continuation makes the caller see a CancellationException, as
                    // on the completed-task path.
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            } else {
                cont.resumeWithException(e)
            }
        }
        // Coroutine cancellation reaches the task only when a token source is given.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
