package com.linecorp.sodacam.android.edit.view.expansion

import java.io.File

/**
 * The background-extension work behind the panel: the chosen ratio, the generation and its result
 * files.
 */
interface ExpansionController {
    /** The chosen ratio as logged ("" for none). */
    fun getRatioNClick(): String

    /** The generated result files (first is the extended image), or null before a result. */
    fun getResultFiles(): Pair<File?, File?>?

    fun generate()

    fun selectListType(listType: ExpansionListType)
}
