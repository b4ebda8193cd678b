/*
 * Builds the fixed, ordered list of LUT filter models offered as filters: 1002, 1045, 1046, 1003,
 * 1004, 1005. The first is a plain LUT with explicit default powers and group 0; the other five
 * each attach an asset sticker model loaded from "filter/script/<id>" and take their default power
 * from that script. getFilterModels is the public entry and builds everything anew on each call.
 */
package unnamed

import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel
import com.linecorp.sodacam.android.style.model.VipType

class LutFilterListProvider {

    /**
     * Constructs new model and sticker objects on every call, so each asset JSON is read again
     * each time.
     */
    private fun createFilterModels(): ArrayList<LutFilterModel> {
        val filterModels = ArrayList<LutFilterModel>()
        // 일반 LUT필터
        filterModels.add(LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1002)
                .setDefaultFilterPower(0.8f, 0.8f)
                .setFilterGroupId(0))

        // The folder is loaded before the model is built because initDefaultScriptFilterPower
        // comes after setLocalStickerModel in the chain.
        var assetStickerModel1045 = AssetStickerModel().setFolderPathAndLoadJson("filter/script/1045")
        filterModels.add(LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1045)
                .setLocalStickerModel(assetStickerModel1045)
                .initDefaultScriptFilterPower())

        var assetStickerModel1046 = AssetStickerModel().setFolderPathAndLoadJson("filter/script/1046")
        // Only 1046 is marked VIP, with type SHUTTER_ON; the other filters keep the sticker
        // model's defaults.
        assetStickerModel1046.setVipContent(true, VipType.SHUTTER_ON)
        filterModels.add(LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1046)
                .setLocalStickerModel(assetStickerModel1046)
                .initDefaultScriptFilterPower())

        var assetStickerModel1003 = AssetStickerModel().setFolderPathAndLoadJson("filter/script/1003")
        filterModels.add(LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1003)
                .setLocalStickerModel(assetStickerModel1003)
                .initDefaultScriptFilterPower())

        var assetStickerModel1004 = AssetStickerModel().setFolderPathAndLoadJson("filter/script/1004")
        filterModels.add(LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1004)
                .setLocalStickerModel(assetStickerModel1004)
                .initDefaultScriptFilterPower())

        var assetStickerModel1005 = AssetStickerModel().setFolderPathAndLoadJson("filter/script/1005")
        filterModels.add(LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1005)
                .setLocalStickerModel(assetStickerModel1005)
                .initDefaultScriptFilterPower())

        return filterModels
    }

    /**
     * Returns a fresh ArrayList, so a caller that adds, removes or reorders entries does not
     * affect later calls.
     */
    fun getFilterModels(): ArrayList<LutFilterModel> {
        val lutFilterModels = ArrayList<LutFilterModel>()

        lutFilterModels.addAll(createFilterModels())

        return lutFilterModels
    }
}
