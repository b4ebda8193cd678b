/*
 * Top and bottom sides, typed as ConstraintSide values.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

import unnamed.ConstraintSide

enum class VerticalDir : ConstraintSide {
    Top, Bottom;
}
