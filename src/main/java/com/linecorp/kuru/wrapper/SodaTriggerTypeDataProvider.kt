/*
 * Answers trigger tooltip queries with fixed values: every tooltip is allowed, every trigger type
 * maps to the same front-facing beauty tooltip string, and the image id is 0, which Android treats
 * as no resource.
 */
package com.linecorp.kuru.wrapper

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.fendezo.soda.android.R
import unnamed.TriggerDataProvider
import com.linecorp.kuru.TriggerState
import io.reactivex.Observable

class SodaTriggerTypeDataProvider: TriggerDataProvider {

    override fun isTriggerTooltipOk(triggerType: TriggerType, humanModel: HumanModel, state: Observable<*>): Boolean {
        return true
    }

    override fun getStringId(triggerType: TriggerType, isSingle: Boolean): Int {
        return R.string.smart_beauty_tooltip_front
    }

    override fun getImageResId(triggerType: TriggerType): Int {
        return 0
    }
}
