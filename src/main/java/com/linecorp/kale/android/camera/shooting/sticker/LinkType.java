/*
 * Two kinds of link target: internal or external.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

enum LinkType {
    INTERNAL, EXTERNAL
}
