/*
 * Holds a list of eye light items, which is empty by default.
 */
package com.fendezo.common.beauty.domain.model

class EyeLightList {

    var items: List<EyeLight> = emptyList()
}
