package unnamed

import android.view.View
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/*
 * The names that the photo editor's tool screens use for common view, coroutine and log calls;
 * each one does the work of the app's own helper named beside it.
 */

fun View.setOnTouchListenerForListener(listener: (Boolean) -> Unit) = onPressChanged(listener)

fun View.onPressed(listener: (Boolean) -> Unit) = onPressChanged(listener)

/** Hides the layout (GONE). */
fun View.hideLayout() {
    visibility = View.GONE
}

/** Runs the block on the given context and returns its result (withContext). */
suspend fun <T> runWithContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    withContext(context, block)

suspend fun <T> runOnDispatcher(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> T): T =
    withContext(dispatcher, block)

/** The dispatcher for background work (DispatcherProvider.background). */
fun backgroundDispatcher(): CoroutineDispatcher = DispatcherProvider.background()

/** Starts the block in this scope without waiting for it. */
fun CoroutineScope.runWithoutAwait(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

/** The editor screens' event log (AnalyticsLogger). */
object StatisticsLogger {
    @JvmStatic
    fun logEvent(screen: String?, category: String?, action: String?, value: Any? = null) =
        AnalyticsLogger.sendEvent(screen, category, action, value)
}

/** Loads the photo at path for an edit preview, its longer side at most maxLength (loadBitmapSingle). */
fun loadEditPreview(
    requestManager: com.bumptech.glide.RequestManager,
    path: String,
    maxLength: Int,
    skipCache: Boolean = false,
): io.reactivex.Single<android.graphics.Bitmap> = loadBitmapSingle(requestManager, path, maxLength, skipMemoryCache = skipCache)
