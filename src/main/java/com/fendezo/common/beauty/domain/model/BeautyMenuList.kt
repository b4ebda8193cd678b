/*
 * Menu entries in order; filtered by menuType for main and portrait menus.
 */
package com.fendezo.common.beauty.domain.model

data class BeautyMenuList(
    val items: List<BeautyMenu>
)
