/*
 * Names the ways content can be unlocked, each carrying an nclick string equal to its name in
 * lower case.
 */
package com.fendezo.common.san.feature.unlock.model

enum class UnlockType(
    val nclick: String,
) {
    SCHEME(
        nclick = "scheme",
    ),
    ALWAYS(
        nclick = "always",
    ),
    AD(
        nclick = "ad",
    ),
    JELLY(
        nclick = "jelly",
    ),
    UNKNOWN(
        nclick = "unknown",
    );

    companion object
}
