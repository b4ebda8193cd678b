/*
 * Declares Alignment as an enum with two values, Center and Bottom.
 */
package com.fendezo.viewcomponent.xml.screen.diff

enum class Alignment {
    Center,
    Bottom
}
