// Stand-in for the GFP SDK's ad UI language setting (the SDK is not served): the system's language or a
// fixed one (guess: the fixed ones).
package com.naver.gfpsdk

enum class GfpLanguage {
    SYSTEM,
    KOREAN,
    ENGLISH,
    JAPANESE
}
