/*
 * Button fields read from JSON; strings default to empty, linkType defaults to "EXTERNAL", and
 * both colours default to null.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ButtonDto(
    val action: String = "",
    val androidStore: String = "",
    val link: String = "",
    val linkType: String = "EXTERNAL",
    val schema: String = "",
    val text: String = "",
    val backgroundColor: String? = null,
    val textColor: String? = null,
)
