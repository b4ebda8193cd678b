/*
 * Fine-tune tool modes with engine integer codes and per-mode checks.
 */
package com.fendezo.baobab.editor.image.controller

enum class FineTuneMode(val kuruValue: Int) {
    POINT(0),
    ERASE(1),
    BRUSH(2);

    val isPoint get() = this == POINT
    val isEraser get() = this == ERASE
    val isBrush get() = this == BRUSH
}
