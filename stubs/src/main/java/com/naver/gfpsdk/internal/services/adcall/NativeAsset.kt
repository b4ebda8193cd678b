// Stand-in for the GFP SDK's native asset model of an ad-call answer (the SDK is not served): no ad call
// is made, so no answer holds one; the kinds of media and the label span that the native ad code names.
package com.naver.gfpsdk.internal.services.adcall

class NativeAsset {
    enum class MediaType {
        IMAGE,
        VIDEO
    }

    /** A styled range of a label's text. */
    data class LabelSpan(val start: Int, val end: Int, val color: String?, val isBold: Boolean)
}
