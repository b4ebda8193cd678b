/*
 * Two link kinds, internal and external; the enum has no behavior.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class LinkType {
    INTERNAL, EXTERNAL
}
