package unnamed

import unnamed.ErrorInfo as EnhanceErrorType

/**
 * Sealed, so a `when` over a result is exhaustive with these two cases.
 */
sealed interface OperationResult {
    data class SuccessResult(val data: Any?) : OperationResult {
        override fun toString(): String = "Success(data=$data)"
    }

    data class ErrorResult(val error: EnhanceErrorType) : OperationResult {
        override fun toString(): String = "Error(error=$error)"
    }
}
