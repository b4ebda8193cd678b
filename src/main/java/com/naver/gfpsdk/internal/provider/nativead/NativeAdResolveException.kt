/*
 * Exception for a failed native ad resolve. It carries the resolve result, which may be null,
 * along with a message, a cause, or both.
 */
package com.naver.gfpsdk.internal.provider.nativead

import com.naver.gfpsdk.provider.NativeAdResolveResult

class NativeAdResolveException : Exception {
    val resolveResult: NativeAdResolveResult?

    constructor(
        resolveResult: NativeAdResolveResult?,
        message: String?,
    ) : super(message) {
        this.resolveResult = resolveResult
    }

    constructor(resolveResult: NativeAdResolveResult?, cause: Throwable?) : super(cause) {
        this.resolveResult = resolveResult
    }

    /**
     * Only this constructor requires a non-null cause. The other two accept null for their message
     * or cause.
     */
    constructor(
        resolveResult: NativeAdResolveResult?,
        message: String?,
        cause: Throwable,
    ) : super(message, cause) {
        this.resolveResult = resolveResult
    }
}
