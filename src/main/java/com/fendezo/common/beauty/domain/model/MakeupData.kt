/*
 * Holds makeup items and a default id; isEmpty checks only the list.
 */
package com.fendezo.common.beauty.domain.model

class MakeupData {
    var defaultId: Long = 0
    var items: List<Makeup> = emptyList()
    
    val isEmpty: Boolean
        get() = items.isEmpty()
}
