/*
 * Names the kinds of popup this feature distinguishes.
 */
package com.fendezo.common.san.feature.popup

enum class PopupType {
    UNKNOWN, NOTICE, MAINTENANCE, UPDATE, GUIDE
}
