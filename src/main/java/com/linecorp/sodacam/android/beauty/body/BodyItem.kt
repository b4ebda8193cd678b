/*
 * Body beauty items pair a BodyType with a power value; the shared list holds one zero-power item
 * per BodyType, in enum order.
 */
package com.linecorp.sodacam.android.beauty.body

import com.linecorp.sodacam.android.beauty.BeautyItem

class BodyItem : BeautyItem<BodyType> {
    companion object {
        @JvmStatic
        val list = BodyType.values().map { BodyItem(it) }.toList()
    }

    constructor(bodyType: BodyType, value: Float) : super(bodyType, value)
    constructor(bodyType: BodyType) : this(bodyType, 0f)
    constructor(bodyItem: BodyItem) : this(bodyItem.beautyType, bodyItem.power)
}
