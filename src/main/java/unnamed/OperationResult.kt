package unnamed

import unnamed.ErrorInfo as EnhanceErrorType

/**
 * Sealed, so a `when` over a result is exhaustive with these two cases. T is the success payload's
 * type; an error carries no payload.
 */
sealed interface OperationResult<out T> {
    data class SuccessResult<out T>(val data: T) : OperationResult<T> {
        override fun toString(): String = "Success(data=$data)"
    }

    data class ErrorResult(val error: EnhanceErrorType) : OperationResult<Nothing> {
        override fun toString(): String = "Error(error=$error)"
    }
}
