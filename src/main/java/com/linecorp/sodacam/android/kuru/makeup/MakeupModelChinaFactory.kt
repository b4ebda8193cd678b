/*
 * Loads China makeup presets from asset JSON, empty when reading or parsing fails.
 */
package com.linecorp.sodacam.android.kuru.makeup

import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList

class MakeupModelChinaFactory {
    fun get() : MakeupModelList {
        return MakeupJsonParser().loadJson("makeup/makeupset/cn/makeupset.json")
    }
}
