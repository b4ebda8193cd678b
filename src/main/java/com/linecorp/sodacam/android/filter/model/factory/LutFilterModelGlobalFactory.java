/*
 * Builds the filter-model list for the GLOBAL region from six groups, each made by its own method
 * and joined by make in a fixed order. Most entries set a fixed default power and group id 0. The
 * first entry of every group except makeNA's is marked with setStartOfGroup(true). Three makeNA
 * entries instead load a script asset from filter/script/ followed by their res-type number and
 * take script-derived defaults. Some res types that LutFilterModelChinaFactory also builds get
 * different settings here.
 */
package com.linecorp.sodacam.android.filter.model.factory;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel;

import java.util.ArrayList;

public class LutFilterModelGlobalFactory {

    /**
     * Seven entries, mixing script-backed 1044, 1045 and 1043 with fixed-power 1002, 1003, 1004
     * and 1005; none calls setStartOfGroup. Compared with the China list, 1002 uses (0.5, 0.8)
     * instead of (0.8, 0.8) and is not a group start, and 1003 to 1005 use fixed powers instead of
     * scripts.
     */
    private ArrayList<LutFilterModel> makeNA() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();

        AssetStickerModel script1044 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1044");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1044).setLocalStickerModel(script1044).initDefaultScriptFilterPower());

        // Passes two powers, while the groups below use the one-argument form.
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1002).setDefaultFilterPower(0.5F, 0.8F).setFilterGroupId(0L));

        AssetStickerModel script1045 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1045");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1045).setLocalStickerModel(script1045).initDefaultScriptFilterPower());
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1003).setDefaultFilterPower(0.5F, 0.8F).setFilterGroupId(0L));

        AssetStickerModel script1043 = new AssetStickerModel().setFolderPathAndLoadJson("filter/script/1043");
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1043).setLocalStickerModel(script1043).initDefaultScriptFilterPower());
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1004).setDefaultFilterPower(0.8F, 0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1005).setDefaultFilterPower(0.8F, 0.8F).setFilterGroupId(0L));
        return arrayList;
    }

    /**
     * Five entries, 1006 to 1010, each set through the one-argument setDefaultFilterPower at 0.8.
     */
    private ArrayList<LutFilterModel> makeTR() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1006).setDefaultFilterPower(0.8F).setFilterGroupId(0L).setStartOfGroup(true));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1007).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1008).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1009).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1010).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        return arrayList;
    }

    /**
     * Res types 1011 to 1014, with powers 1.0, 0.8, 0.7 and 0.7.
     */
    private ArrayList<LutFilterModel> makeCH() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1011).setDefaultFilterPower(1.0F).setFilterGroupId(0L).setStartOfGroup(true));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1012).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1013).setDefaultFilterPower(0.7F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1014).setDefaultFilterPower(0.7F).setFilterGroupId(0L));
        return arrayList;
    }

    /**
     * Res types 1015 to 1018, with powers 0.7, 1.0, 0.8 and 0.7.
     */
    private ArrayList<LutFilterModel> makeDA() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1015).setDefaultFilterPower(0.7F).setFilterGroupId(0L).setStartOfGroup(true));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1016).setDefaultFilterPower(1.0F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1017).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1018).setDefaultFilterPower(0.7F).setFilterGroupId(0L));
        return arrayList;
    }

    /**
     * Res types 1019 to 1022, the first three at 1.0 and the last at 0.8.
     */
    private ArrayList<LutFilterModel> makeSP() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1019).setDefaultFilterPower(1.0F).setFilterGroupId(0L).setStartOfGroup(true));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1020).setDefaultFilterPower(1.0F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1021).setDefaultFilterPower(1.0F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1022).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        return arrayList;
    }

    /**
     * The res types are not in numeric order (1026, 1023, 1032, 1028, 1035), and the list keeps
     * this order, with 1023 at 0.7 and the rest at 0.8.
     */
    private ArrayList<LutFilterModel> makeSeasonal() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1026).setDefaultFilterPower(0.8F).setFilterGroupId(0L).setStartOfGroup(true));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1023).setDefaultFilterPower(0.7F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1032).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1028).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        arrayList.add(new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_1035).setDefaultFilterPower(0.8F).setFilterGroupId(0L));
        return arrayList;
    }

    /**
     * The order differs from the declaration order, since makeSeasonal comes right after makeNA.
     * With group sizes 7, 5, 5, 4, 4 and 4, the result has 29 entries, and the TR, CH, DA and SP
     * groups start at indices 12, 17, 21 and 25. Changing one group's size shifts every later
     * start index.
     */
    public ArrayList<LutFilterModel> make() {
        ArrayList<LutFilterModel> arrayList = new ArrayList<>();
        arrayList.addAll(makeNA());
        arrayList.addAll(makeSeasonal());
        arrayList.addAll(makeTR());
        arrayList.addAll(makeCH());
        arrayList.addAll(makeDA());
        arrayList.addAll(makeSP());
        return arrayList;
    }
}
