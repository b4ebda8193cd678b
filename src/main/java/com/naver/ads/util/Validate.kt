/*
 * Each helper is @JvmStatic and @JvmOverloads, so Java calls it as Validate.checkX(value) or with
 * a message. A null message throws an exception that has no message.
 */
package com.naver.ads.util

import android.os.Looper

/**
 * Argument and state checks: each returns the checked value, or throws with the given message
 * (NullPointerException for a null, IllegalArgumentException for an empty or out-of-range value,
 * IllegalStateException for a false state or the wrong thread).
 */
object Validate {

    @JvmStatic
    @JvmOverloads
    fun <T> checkNotNull(value: T?, message: String? = null): T {
        // Only null fails. The value comes back typed as non-null T, so a caller can check and
        // assign in one expression.
        if (value == null) throw NullPointerException(message)
        return value
    }

    @JvmStatic
    @JvmOverloads
    fun checkState(condition: Boolean, message: String? = null) {
        if (!condition) throw IllegalStateException(message)
    }

    @JvmStatic
    @JvmOverloads
    fun checkStringNotBlank(value: String?, message: String? = null): String {
        // null, "" and whitespace such as "  " all fail. The returned value is a non-null String.
        if (value.isNullOrBlank()) throw IllegalArgumentException(message)
        return value
    }

    @JvmStatic
    @JvmOverloads
    fun <T : Collection<*>> checkCollectionNotEmpty(collection: T?, message: String? = null): T {
        if (collection.isNullOrEmpty()) throw IllegalArgumentException(message)
        return collection
    }

    @JvmStatic
    @JvmOverloads
    fun <T : Map<*, *>> checkMapNotEmpty(map: T?, message: String? = null): T {
        if (map.isNullOrEmpty()) throw IllegalArgumentException(message)
        return map
    }

    @JvmStatic
    @JvmOverloads
    fun checkGreaterThanOrEqualTo(value: Int, min: Int, message: String? = null): Int {
        // min is inclusive: (0, 0) passes and (-1, 0) throws.
        if (value < min) throw IllegalArgumentException(message)
        return value
    }

    @JvmStatic
    @JvmOverloads
    fun checkMainThread(message: String? = null) {
        // Looper.myLooper() is null on a thread without a looper, so such a thread fails this
        // check and passes checkNotMainThread.
        if (Looper.myLooper() != Looper.getMainLooper()) throw IllegalStateException(message)
    }

    @JvmStatic
    @JvmOverloads
    fun checkNotMainThread(message: String? = null) {
        if (Looper.myLooper() == Looper.getMainLooper()) throw IllegalStateException(message)
    }
}
