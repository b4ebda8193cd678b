/*
 * Distinguishes the default renderer from the VIDEO_SAVE one.
 */
package com.fendezo.baobab.render

enum class RendererType {
    DEFAULT, VIDEO_SAVE
}
