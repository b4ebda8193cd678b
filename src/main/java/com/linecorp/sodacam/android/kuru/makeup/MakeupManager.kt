/*
 * Holds the app-wide makeup preset list. init picks the regional asset set by flavor, loads it
 * through the parser, then puts an original entry first.
 */
package com.linecorp.sodacam.android.kuru.makeup

import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList
import unnamed.ServiceType

object MakeupManager {
    const val ORIGINAL_ID : Long = 3000
    var makeupModelList  = MakeupModelList(arrayListOf())


    fun createOriginal() : MakeupModel {
        return MakeupModel(ORIGINAL_ID)
    }

    // The spelling the Java callers use
    fun createOrigianl() : MakeupModel = createOriginal()

    fun init() {
        // Replaces the whole list, so calling init again reloads from assets instead of adding a
        // second original entry.
        makeupModelList =
            when (ServiceType.flavor) {
                Flavors.GLOBAL -> MakeupModelGlobalFactory().get()
                Flavors.CHINA -> MakeupModelChinaFactory().get()
            }

        val model = createOriginal()
        makeupModelList.list.add(0, model)
    }
}
