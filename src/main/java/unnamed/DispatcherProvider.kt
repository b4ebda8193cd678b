package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The coroutine dispatchers the app runs its work on: main (UI), io (files, network, database)
 * and background (computation). The short names are the forms some callers use for the same ones.
 */
object DispatcherProvider {

    fun main(): MainCoroutineDispatcher = Dispatchers.Main

    val mainImmediate: MainCoroutineDispatcher
        get() = Dispatchers.Main.immediate

    fun io(): CoroutineDispatcher = Dispatchers.IO

    val io: CoroutineDispatcher
        get() = Dispatchers.IO

    fun background(): CoroutineDispatcher = Dispatchers.Default

    fun backgroundDispatcher(): CoroutineDispatcher = background()

    /**
     * The dispatcher for blocking file work (copies, bitmap saves), the same as io().
     */
    fun dispatcher(): CoroutineDispatcher = io()

    fun b(): CoroutineDispatcher = io()

    fun c(): MainCoroutineDispatcher = main()

    /**
     * A scope on the main dispatcher that no screen's lifecycle ends.
     */
    val scope: CoroutineScope = CoroutineScope(main())
}
