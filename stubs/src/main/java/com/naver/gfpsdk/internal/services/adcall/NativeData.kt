// Stand-in for the GFP SDK's native ad data of an ad-call answer (the SDK is not served): no ad call is
// made, so no answer holds one. Its extension carries the background style, its link the landing URL.
package com.naver.gfpsdk.internal.services.adcall

class NativeData {
    data class Extension(val style: Style?)

    data class Link(val url: String?, val clickTrackers: List<String> = emptyList())
}
