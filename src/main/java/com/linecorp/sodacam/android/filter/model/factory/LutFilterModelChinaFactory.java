/*
 * Builds the filter-model list for the CHINA region as a single group of five entries, in the
 * order make returns them. The first entry gets fixed default powers and group id 0, and it marks
 * the group start. The other four each take their defaults from a script asset whose folder is
 * filter/script/ followed by the same number as their res type.
 */
package com.linecorp.sodacam.android.filter.model.factory;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel;

import java.util.ArrayList;

public class LutFilterModelChinaFactory {

    private ArrayList<LutFilterModel> makeGroup_1() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        // Only this entry calls setFilterGroupId and setStartOfGroup; the script-backed entries
        // below set neither.
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1002).setDefaultFilterPower(0.8F, 0.8F).setFilterGroupId(0L).setStartOfGroup(true));

        // Each call creates new AssetStickerModel objects, so setFolderPathAndLoadJson runs again
        // every time make is called.
        AssetStickerModel script1045 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1045");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1045).setLocalStickerModel(script1045).initDefaultScriptFilterPower());

        AssetStickerModel script1003 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1003");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1003).setLocalStickerModel(script1003).initDefaultScriptFilterPower());

        AssetStickerModel script1004 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1004");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1004).setLocalStickerModel(script1004).initDefaultScriptFilterPower());

        AssetStickerModel script1005 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1005");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1005).setLocalStickerModel(script1005).initDefaultScriptFilterPower());
        return arrayList;
    }

    /**
     * Returns a new list on each call, filled by copying group 1 in with addAll.
     */
    public ArrayList<LutFilterModel> make() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.addAll(makeGroup_1());
        return arrayList;
    }
}
