/*
 * TouchTarget is internal to the module and holds four values: None, Image, DiffHandle and
 * Watermark.
 */
package com.fendezo.viewcomponent.xml.screen.diff

internal enum class TouchTarget {
    None,
    Image,
    DiffHandle,
    Watermark
}
