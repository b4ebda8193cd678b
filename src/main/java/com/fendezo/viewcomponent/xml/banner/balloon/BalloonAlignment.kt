/*
 * Four balloon sides, each flagged as lying on the vertical or horizontal axis.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

enum class BalloonAlignment(
    val vertical: Boolean,
    val horizontal: Boolean
) {
    Left(false, true),
    Top(true, false),
    Right(false, true),
    Bottom(true, false)
}
