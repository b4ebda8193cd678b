/*
 * Four face angle options: none, vertical, horizontal and rotate.
 */
package com.fendezo.baobab.editor.image.beauty

enum class FaceAngleBeautyType {
    NONE,
    VERTICAL,
    HORIZONTAL,
    ROTATE
}
