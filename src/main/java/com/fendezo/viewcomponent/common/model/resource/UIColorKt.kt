/*
 * Factory functions that return the simplest UIColor variant for the given arguments. A zero
 * resource id gives Empty, identical state arguments give a single-color variant, and differing
 * ones give a per-state variant.
 */
@file:JvmName("UIColorKt")

package com.fendezo.viewcomponent.common.model.resource

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

fun UIColor(
    @ColorRes resId: Int,
    @ColorRes selectedResId: Int = resId,
    @ColorRes disabledResId: Int = resId,
): UIColor {
    // A zero resId gives Empty even when the other ids are nonzero; for example, UIColor(0,
    // someId) is Empty.
    return if (resId == 0) {
        UIColor.Empty
    } else if (selectedResId == resId && disabledResId == resId) {
        // All three ids are equal, so the resource's own ColorStateList is used instead of a built
        // one.
        UIColor.ColorResource(resId)
    } else {
        UIColor.StateColorResource(resId, selectedResId, disabledResId)
    }
}

fun UIColor(
    colorString: String,
    selectedColorString: String = colorString,
    disabledColorString: String = colorString,
): UIColor {
    // Unlike the resource overload, this has no empty case, so every input yields a string
    // variant.
    return if (colorString == selectedColorString && colorString == disabledColorString) {
        UIColor.ColorString(colorString)
    } else {
        UIColor.StateColorString(colorString, selectedColorString, disabledColorString)
    }
}

/**
 * No zero check here, so a color of 0 becomes ColorRaw(0) and isEmpty returns false.
 */
fun UIColorRaw(@ColorInt color: Int): UIColor {
    return UIColor.ColorRaw(color)
}
