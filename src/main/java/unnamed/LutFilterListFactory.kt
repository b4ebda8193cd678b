/*
 * Builds the full ordered list of LUT filter models offered for editing. createAllFilters
 * concatenates six private group builders in a fixed order, so a filter's position is set first by
 * its group and then by its add order inside that group, giving 30 entries. There are two kinds of
 * entry. Script filters carry an asset sticker model loaded from a folder under filter/script
 * named after the filter number, and take their power from initDefaultScriptFilterPower. Plain
 * filters set their default power directly and are placed in filter group 0. The class holds no
 * state, so every call returns newly built models.
 */
package unnamed

import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel
import com.linecorp.sodacam.android.style.model.VipType

/**
 * Has no fields, so separate instances and repeated calls produce equal lists made of distinct
 * model objects.
 */
class LutFilterListFactory {

    /**
     * Eight entries: script filters 1044, 1045, 1046 and 1043 interleaved with plain filters 1002,
     * 1003, 1004 and 1005, in the order they take at the head of the combined list.
     */
    private fun createScriptAndFilters(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            // Each setter's result feeds the next call, and the last result is what gets added;
            // the folder passed to setFolderPathAndLoadJson carries the same number as the res
            // type, here 1044.
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1044)
                    .setLocalStickerModel(
                        AssetStickerModel().setFolderPathAndLoadJson("filter/script/1044")
                    )
                    .initDefaultScriptFilterPower()
            )
            // Plain filters in this group pass two values to setDefaultFilterPower, while later
            // groups pass one; 1002 and 1003 use 0.5f and 0.8f, and 1004 and 1005 use 0.8f for
            // both.
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1002)
                    .setDefaultFilterPower(0.5f, 0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1045)
                    .setLocalStickerModel(
                        AssetStickerModel().setFolderPathAndLoadJson("filter/script/1045")
                    )
                    .initDefaultScriptFilterPower()
            )
            // The only entry in the whole list marked as VIP content, with VipType.SHUTTER_ON; the
            // flag is set on the sticker model inside apply, before that model is handed to
            // setLocalStickerModel.
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1046)
                    .setLocalStickerModel(
                        AssetStickerModel()
                            .setFolderPathAndLoadJson("filter/script/1046")
                            .apply { setVipContent(true, VipType.SHUTTER_ON) }
                    )
                    .initDefaultScriptFilterPower()
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1003)
                    .setDefaultFilterPower(0.5f, 0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1043)
                    .setLocalStickerModel(
                        AssetStickerModel().setFolderPathAndLoadJson("filter/script/1043")
                    )
                    .initDefaultScriptFilterPower()
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1004)
                    .setDefaultFilterPower(0.8f, 0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1005)
                    .setDefaultFilterPower(0.8f, 0.8f)
                    .setFilterGroupId(0)
            )
        }

    /**
     * Holds five plain filters added as 1026, 1023, 1032, 1028, 1035, the order they keep in the
     * combined list, at indices 8 to 12; 1023 takes 0.7f and the rest take 0.8f.
     */
    private fun createFilters1023To1035(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1026)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1023)
                    .setDefaultFilterPower(0.7f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1032)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1028)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1035)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
        }

    /**
     * Five plain filters, 1006 to 1010 in numeric order, all at 0.8f in group 0, at indices 13 to
     * 17.
     */
    private fun createFilters1006To1010(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1006)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1007)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1008)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1009)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1010)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
        }

    /**
     * Powers vary within this group: 1011 at 1.0f, 1012 at 0.8f, and 1013 and 1014 at 0.7f;
     * indices 18 to 21.
     */
    private fun createFilters1011To1014(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1011)
                    .setDefaultFilterPower(1.0f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1012)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1013)
                    .setDefaultFilterPower(0.7f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1014)
                    .setDefaultFilterPower(0.7f)
                    .setFilterGroupId(0)
            )
        }

    /**
     * 1015 and 1018 at 0.7f, 1016 at 1.0f and 1017 at 0.8f; indices 22 to 25.
     */
    private fun createFilters1015To1018(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1015)
                    .setDefaultFilterPower(0.7f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1016)
                    .setDefaultFilterPower(1.0f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1017)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1018)
                    .setDefaultFilterPower(0.7f)
                    .setFilterGroupId(0)
            )
        }

    /**
     * 1019 to 1021 at 1.0f and 1022 at 0.8f; these close the list at indices 26 to 29.
     */
    private fun createFilters1019To1022(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1019)
                    .setDefaultFilterPower(1.0f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1020)
                    .setDefaultFilterPower(1.0f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1021)
                    .setDefaultFilterPower(1.0f)
                    .setFilterGroupId(0)
            )
            add(
                LutFilterModel()
                    .setLutFilterResType(LutFilterResType.FILTER_1022)
                    .setDefaultFilterPower(0.8f)
                    .setFilterGroupId(0)
            )
        }

    /**
     * The only public entry point. Group sizes 8, 5, 5, 4, 4 and 4 give index ranges 0–7, 8–12,
     * 13–17, 18–21, 22–25 and 26–29. Each call builds new models and, for script filters, calls
     * setFolderPathAndLoadJson again.
     */
    fun createAllFilters(): ArrayList<LutFilterModel> =
        ArrayList<LutFilterModel>().apply {
            // Moving any of these addAll lines shifts the index of every filter in the groups
            // after it.
            addAll(createScriptAndFilters())
            addAll(createFilters1023To1035())
            addAll(createFilters1006To1010())
            addAll(createFilters1011To1014())
            addAll(createFilters1015To1018())
            // The last group appended, so its filters always end the list.
            addAll(createFilters1019To1022())
        }
}
