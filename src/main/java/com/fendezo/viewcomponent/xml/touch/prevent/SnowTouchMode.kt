/*
 * Touch policies that SnowTouchPreventView ranks as Prevent, then Intercept, then None.
 */
package com.fendezo.viewcomponent.xml.touch.prevent

enum class SnowTouchMode {
    Intercept,
    Prevent,
    None
}
