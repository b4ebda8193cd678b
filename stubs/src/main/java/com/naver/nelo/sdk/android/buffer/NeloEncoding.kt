// Stand-in for the NELO SDK's NeloEncoding (the SDK is not served): Base64 without line breaks.
package com.naver.nelo.sdk.android.buffer

import android.util.Base64

internal object NeloEncoding {

    fun encodeFromByteArray(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decodeToByteArray(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
