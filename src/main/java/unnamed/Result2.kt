/*
 * A sealed success-or-error result whose toString prints Success or Error instead of the class
 * names.
 */
package unnamed

sealed interface Result2 {
    data class SuccessResult(val data: Any?) : Result2 {
        override fun toString(): String = "Success(data=$data)"
    }

    data class ErrorResult2(val error: ErrorInfo) : Result2 {
        override fun toString(): String = "Error(error=$error)"
    }
}
