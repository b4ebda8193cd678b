/*
 * Declares DiffMode as an enum with two values, Normal and BeforeAfter.
 */
package com.fendezo.viewcomponent.xml.screen.diff

enum class DiffMode {
    Normal,
    BeforeAfter
}
