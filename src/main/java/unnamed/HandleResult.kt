/*
 * Closed set of handler outcomes: a SuccessResult or a File, each with a resetDiff flag, a cached
 * String, or an ErrorInfo.
 */
package unnamed

import java.io.File

sealed interface HandleResult {

    data class HandleSuccess(val result: SuccessResult, val resetDiff: Boolean) : HandleResult

    data class HandleSuccessV2(val result: File, val resetDiff: Boolean) : HandleResult

    data class HandleCache(val result: String) : HandleResult

    data class HandleError(val error: ErrorInfo) : HandleResult
}
