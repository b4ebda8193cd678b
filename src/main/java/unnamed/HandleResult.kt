/*
 * Closed set of handler outcomes: an EnhanceResult or a File, each with a resetDiff flag, a cached
 * String, or an ErrorInfo.
 */
package unnamed

import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import java.io.File

sealed interface HandleResult {

    data class HandleSuccess(val result: EnhanceResult, val resetDiff: Boolean) : HandleResult

    data class HandleSuccessV2(val result: File, val resetDiff: Boolean) : HandleResult

    data class HandleCache(val result: String) : HandleResult

    data class HandleError(val error: ErrorInfo) : HandleResult
}
