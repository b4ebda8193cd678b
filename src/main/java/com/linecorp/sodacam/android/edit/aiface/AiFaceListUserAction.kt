/*
 * Lists the kinds of user action on the AI face list, NONE included.
 */
package com.linecorp.sodacam.android.edit.aiface

enum class AiFaceListUserAction {
    NONE,
    ITEM_CLICK,
    CATEGORY_CLICK,
    ITEM_SCROLL
}
