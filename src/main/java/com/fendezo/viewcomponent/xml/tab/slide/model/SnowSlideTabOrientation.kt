/*
 * The two directions a slide tab can be laid out in.
 */
package com.fendezo.viewcomponent.xml.tab.slide.model

enum class SnowSlideTabOrientation {
    Vertical, Horizontal;

    companion object {
    }
}
