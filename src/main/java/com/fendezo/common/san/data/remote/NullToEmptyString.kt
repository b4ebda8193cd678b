/*
 * Moshi qualifier marking String properties whose JSON null is read as an empty string.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NullToEmptyString
