/*
 * Lists the exact-size measuring policies a segment can apply.
 */
package com.fendezo.viewcomponent.xml.menu.segmentedcontrol

enum class VCSegmentExactMeasurePolicy {
    EquallyDistributedWithResize,
}
