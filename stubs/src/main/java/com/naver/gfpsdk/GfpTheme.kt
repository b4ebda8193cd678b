// Stand-in for the GFP SDK's GfpTheme (the SDK is not served): an ad's colour theme; the project's
// ResolvedTheme implements it and parses its keys.
package com.naver.gfpsdk

interface GfpTheme {
    val key: String
    val resolvedTheme: ResolvedTheme

    companion object {
        @JvmStatic
        fun parse(key: String?): GfpTheme? = ResolvedTheme.parse(key)
    }
}
