/*
 * Left and right sides, typed as ConstraintSide values.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

import unnamed.ConstraintSide

enum class HorizontalDir : ConstraintSide {
    Left, Right;
}
