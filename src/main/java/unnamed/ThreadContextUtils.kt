/*
 * Applies and undoes ThreadContextElement updates for a coroutine context. foldThreadState scans
 * the context once and gives 0 when there are no such elements, the element itself when there is
 * one, or their count when there are more. updateContext uses that result, or a value passed in,
 * to pick a path: the marker for none, a direct update for one, or a ThreadState that records
 * every element's previous value. restoreContext must get the exact value updateContext returned,
 * together with the same context, because it uses that value's type to choose how to undo the
 * changes.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

abstract class ThreadContextUtils {

    companion object {
        /**
         * Returned by updateContext when the context has no thread elements, so restoreContext can
         * return at once.
         */
        @JvmField
        val NO_THREAD_ELEMENTS_MARKER: Tag2 = Tag2("NO_THREAD_ELEMENTS")

        // Counts thread context elements; a single element is returned as is
        private val countFolder: (Any?, CoroutineContext.Element) -> Any? = { acc: Any?, element: CoroutineContext.Element ->
            when {
                // Starting from 0, the first element replaces the 0 with itself; the next sees a
                // non-Int value, treats it as 1 and gives 2, then 3, and so on.
                element is ThreadContextElement<*> -> (acc as? Int ?: 1).let { if (it == 0) element else it + 1 }
                else -> acc
            }
        }

        /**
         * Keeps the first ThreadContextElement seen during the fold and ignores everything after
         * it.
         */
        private val findFolder: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
            { contextElement, contextElement2 ->
                when {
                    (contextElement != null) -> contextElement

                    (contextElement2 !is ThreadContextElement<*>) -> null

                    else -> contextElement2
                }
            }

        private val updateFolder: (ThreadState, CoroutineContext.Element) -> ThreadState = { state, element ->
            when {
                (element !is ThreadContextElement<*>) -> state

                else -> {
                    // Each element updates the thread and its previous value is passed to append,
                    // so the state can restore every element later.
                    state.append(element, (element as ThreadContextElement<Any?>).updateThreadContext(state.context))
                    state
                }
            }
        }


        @JvmStatic
        fun restoreContext(context: CoroutineContext, oldState: Any?) {
            when {
                (oldState === NO_THREAD_ELEMENTS_MARKER) -> return

                (oldState is ThreadState) -> return oldState.restore(context)

                else -> (context.fold(null, findFolder) as ThreadContextElement<Any?>)
                    .restoreThreadContext(context, oldState)
            }
        }


        @JvmStatic
        fun foldThreadState(context: CoroutineContext): Any = context.fold(0, countFolder)!!

        @JvmStatic
        fun updateContext(context: CoroutineContext, oldState0: Any?): Any? {
            // A caller can pass an earlier foldThreadState result here to skip scanning the
            // context again.
            val oldState: Any? = oldState0 ?: foldThreadState(context)
            return when {
                oldState == 0 -> NO_THREAD_ELEMENTS_MARKER

                (oldState is Int) -> context.fold(ThreadState(context, oldState), updateFolder)

                else -> (oldState as ThreadContextElement<Any?>).updateThreadContext(context)
            }
        }

    }

}
