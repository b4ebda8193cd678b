package com.linecorp.sodacam.android.infra.log

/**
 * How an edit menu was opened; nClick is the Open_type value sent with the menuOpen event.
 */
enum class EditMenuOpenType(val nClick: String) {
    SCHEME("scheme"),
    CLICK("click")
}
