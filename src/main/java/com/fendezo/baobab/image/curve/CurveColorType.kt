/*
 * Lists four curve color channels, each carrying an ARGB int, with one CurveColorTypeDiff held in
 * the companion.
 */
package com.fendezo.baobab.image.curve

import android.graphics.Color

enum class CurveColorType constructor(val color: Int) {
    WHITE(Color.WHITE), RED(Color.parseColor("#ff5151")), GREEN(Color.parseColor("#7dd87e")), BLUE(Color.parseColor("#3d86ff"));

    companion object {
        val Diff: CurveColorTypeDiff = CurveColorTypeDiff()
    }
}
