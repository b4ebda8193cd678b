/*
 * Holds a mutable list of MakeupJson entries plus an optional default id.
 */
package com.fendezo.common.beauty.domain.model.json

class MakeupDataJson(
    var items: MutableList<MakeupJson>,
    var defaultId: Long?
)
