// Stand-in for the GFP SDK's GfpBannerAdSize (the SDK is not served): a banner's width and height.
package com.naver.gfpsdk

data class GfpBannerAdSize(val width: Int, val height: Int)
