/*
 * Two detection modes: a face check and skin information.
 */
package com.fendezo.baobab.editor.image

enum class DetectMode {
    FACE_CHECK,
    SKIN_INFO,
}
