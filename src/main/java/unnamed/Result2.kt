/*
 * A sealed success-or-error result whose toString prints Success or Error instead of the class
 * names.
 */
package unnamed

sealed interface Result2<out T> {
    data class SuccessResult<out T>(val data: T) : Result2<T> {
        override fun toString(): String = "Success(data=$data)"
    }

    data class ErrorResult2(val error: ErrorInfo) : Result2<Nothing> {
        override fun toString(): String = "Error(error=$error)"
    }
}
