/*
 * Loads global makeup presets from asset JSON, empty when reading or parsing fails.
 */
package com.linecorp.sodacam.android.kuru.makeup

import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList

class MakeupModelGlobalFactory {
    fun get() : MakeupModelList {
        return MakeupJsonParser().loadJson("makeup/makeupset/global/makeupset.json")
    }
}
