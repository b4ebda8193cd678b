/*
 * Holds face shapes plus default ids for normal and HD mode.
 */
package com.fendezo.common.beauty.domain.model

class FaceShapeList {
    var items: List<FaceShape> = emptyList()
    var defaultId: Long = 0
    var defaultIdHdMode: Long = 0
}
