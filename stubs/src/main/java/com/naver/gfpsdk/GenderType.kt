// Stand-in for the GFP SDK's user gender targeting value (the SDK is not served), with the code an ad
// request would carry (guess: the codes).
package com.naver.gfpsdk

enum class GenderType(val code: String) {
    MALE("M"),
    FEMALE("F"),
    OTHER("O")
}
