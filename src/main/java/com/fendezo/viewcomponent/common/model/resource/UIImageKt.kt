@file:JvmName("UIImageKt")

package com.fendezo.viewcomponent.common.model.resource

import androidx.annotation.DrawableRes

fun UIImage(
    @DrawableRes resId: Int,
    @DrawableRes selectedResId: Int = resId,
    @DrawableRes disabledResId: Int = resId,
): UIImage {
    // Resource id 0 is no resource, so the selected and disabled ids are ignored.
    if (resId == 0) return UIImage.Empty
    // The plain resource is used only when all three ids are equal.
    return if (selectedResId == resId && disabledResId == resId) {
        UIImage.ImageResource(resId)
    } else {
        UIImage.StateImageResource(resId, selectedResId, disabledResId)
    }
}

fun UIImage(path: String?): UIImage {
    // Null and "" both give Empty.
    if (path.isNullOrEmpty()) return UIImage.Empty
    return UIImage.FileImageResource(path)
}

/** The image in the file at this path (an AI result or its source), Empty for "". */
fun String.aiImage(): UIImage = UIImage(this)
