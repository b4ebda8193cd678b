// Stand-in for the GFP SDK's GfpMediaData (the SDK is not served): what a native ad says about its
// media, its type and its aspect ratio (-1 when there is no media).
package com.naver.gfpsdk

interface GfpMediaData {
    val mediaType: GfpMediaType
    val aspectRatio: Float
}
