/*
 * Holds one face beauty setting, a DistortionDetailType with its power, and can be created from an
 * explicit power, from the type's default power, or as a copy of another item.
 */
package com.linecorp.sodacam.android.beauty.face

import com.linecorp.sodacam.android.beauty.BeautyItem
import unnamed.BeautyPowerDefaults

class FaceItem : BeautyItem<DistortionDetailType> {
    constructor(distortionDetailType: DistortionDetailType, power: Float):
            super(distortionDetailType, power)

    constructor(distortionDetailType: DistortionDetailType):
            this(distortionDetailType, BeautyPowerDefaults.defaultPower(distortionDetailType))

    constructor (faceItem: FaceItem):
            this(faceItem.beautyType, faceItem.power)
}
