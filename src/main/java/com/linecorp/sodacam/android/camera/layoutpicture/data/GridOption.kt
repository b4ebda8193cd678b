/*
 * Defines the collage grids. Each option lists its cells in shot order as fractional rectangles
 * over the whole frame, along with a short id string. OFF has no cells, so the view model counts
 * it as zero shots.
 */
package com.linecorp.sodacam.android.camera.layoutpicture.data

import android.graphics.RectF

/**
 * Cells use 0..1 on both axes. The view model flips y, so a rect's bottom value of 1 is the
 * frame's top edge. For example, TWO_BY_TWO's first cell, with top 0.5 and bottom 1, is the
 * upper-left quarter on screen.
 */
enum class GridOption(val layoutList: List<RectF>, val nclickId: String) {
    OFF(listOf(), ""),
    TWO_BY_TWO(
        listOf(
            RectF(0f, 0.5f, 0.5f, 1f),
            RectF(0.5f, 0.5f, 1f, 1f),
            RectF(0f, 0f, 0.5f, 0.5f),
            RectF(0.5f, 0f, 1f, 0.5f),
        ),
        "a"
    ),
    ONE_BY_TWO(
        listOf(
            RectF(0f, 0.5f, 1f, 1f),
            RectF(0f, 0f, 1f, 0.5f),
        ),
        "b"
    ),
    ONE_BY_THREE(
        listOf(
            RectF(0f, 0.667f, 1f, 1f),
            RectF(0f, 0.333f, 1f, 0.667f),
            RectF(0f, 0f, 1f, 0.333f),
        ),
        "d"
    ),
    /**
     * One full-width cell sits above two half-width cells.
     */
    ONE_BY_ONE_BY_ONE(
        listOf(
            RectF(0f, 0.5f, 1f, 1f),
            RectF(0f, 0f, 0.5f, 0.5f),
            RectF(0.5f, 0f, 1f, 0.5f),
        ),
        "e"
    ),
    TWO_BY_ONE(
        listOf(
            RectF(0f, 0f, 0.5f, 1f),
            RectF(0.5f, 0f, 1f, 1f),
        ),
        "c"
    ),
    TWO_BY_THREE(
        listOf(
            RectF(0f, 0.667f, 0.5f, 1f),
            RectF(0.5f, 0.667f, 1f, 1f),
            RectF(0f, 0.333f, 0.5f, 0.667f),
            RectF(0.5f, 0.333f, 1f, 0.667f),
            RectF(0f, 0f, 0.5f, 0.333f),
            RectF(0.5f, 0f, 1f, 0.333f),
        ),
        "f"
    ),
}
