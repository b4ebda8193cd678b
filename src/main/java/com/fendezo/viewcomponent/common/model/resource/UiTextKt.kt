/*
 * Factory helpers that map an absent resource id, or a null or empty string, to UiText.Empty,
 * which orDefault then replaces with a fallback.
 */
package com.fendezo.viewcomponent.common.model.resource

import android.content.res.Resources
import androidx.annotation.StringRes

fun fromResId(@StringRes resId: Int, vararg args: Any): UiText =
    if (resId == Resources.ID_NULL) UiText.Empty else UiText.ResIdText(resId, *args)

fun fromString(text: String?): UiText =
    if (text.isNullOrEmpty()) UiText.Empty else UiText.DynamicString(text)

fun UiText.orDefault(default: String?): UiText =
    if (this == UiText.Empty) fromString(default) else this

fun Int.toUiText(): UiText = fromResId(this)
