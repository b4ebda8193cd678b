/*
 * Builds one ordered catalog of LUT filter models by joining seven group builders, each of which
 * returns a new ArrayList of fluently configured LutFilterModel entries. make() appends the groups
 * in a fixed sequence: two script-backed entries, then NA, seasonal, TR, CH, DA and SP, so an
 * entry's index in the result comes from that sequence and not from its LutFilterResType number.
 * The first entry of every group is flagged with setStartOfGroup(true), and every non-script entry
 * gets filter group id 0. A non-script entry pairs a resource type and a display string with a
 * default filter power and with optional lip and cheek LUT asset paths, each path carrying its own
 * power. No fields or caches are kept, so each call creates new model objects.
 */
package com.linecorp.sodacam.android.filter.model.factory;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;
import com.linecorp.sodacam.android.kuru.sticker.LocalStickerModel;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

/**
 * Holds no state, so instances are interchangeable and make() can be called any number of times.
 */
public class LutFilterModelKoreaFactory {

    /**
     * Returns a new list on every call; callers that change it do not affect later calls. Moving
     * an addAll line moves that whole group, and its start-of-group entry, to a new position in
     * the list.
     */
    public ArrayList<LutFilterModel> make() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        // The script entries go in first, so they sit at indices 0 and 1 ahead of every LUT group.
        list.addAll(scriptLut());

        list.addAll(makeNA());

        list.addAll(makeSeasonal());

        list.addAll(makeTR());

        list.addAll(makeCH());

        list.addAll(makeDA());

        list.addAll(makeSP());

        return list;

    }

    /**
     * Static, unlike the other builders, because it reads no instance data either. Entries here
     * are driven by a LocalStickerModel folder and not by LUT asset paths. They set no default
     * filter power and no group id, and call initDefaultScriptFilterPower and
     * initDefaultMakeUpPower instead.
     */
    private static ArrayList<LutFilterModel> scriptLut() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        LocalStickerModel localStickerModel1 = new LocalStickerModel()
                .setFolderPath("script/2001");

        // Marks the start of the first group. The init calls come last in the chain, after the
        // sticker model has been attached.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_2001)
                .setDisplayNameId(R.string.filter_icon_empty_name)
                .setLocalStickerModel(localStickerModel1)
                .setStartOfGroup(true)

                .initDefaultScriptFilterPower()
                .initDefaultMakeUpPower());

        // Only this sticker model sets ignore-watermark to true; the first one leaves that setter
        // uncalled.
        LocalStickerModel localStickerModel2 = new LocalStickerModel()
                .setFolderPath("script/2002")
                .setIgnoreWaterMark(true);

        // Has no start-of-group flag, so it follows 2001 inside the same leading group.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_2002)
                .setDisplayNameId(R.string.filter_icon_empty_name)
                .setLocalStickerModel(localStickerModel2)

                .initDefaultScriptFilterPower()
                .initDefaultMakeUpPower());

        return list;

    }

    /**
     * Four entries, FILTER_1002 to 1005, all at default power 0.8. Every one has a lip LUT, and
     * only 1002 and 1004 also have a cheek LUT.
     */
    private ArrayList<LutFilterModel> makeNA() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        // Uses the same blush_0003 asset as 1004, but at 0.12 against 0.17. Powers are set per
        // entry, so sharing a file does not share its strength.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1002)
                .setDisplayNameId(R.string.filter_icon_NA1)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0001.dat")
                .setLipLutPower(0.24f)

                .setCheekLutPath("asset://makeup/blush/blush_0003.dat")
                .setCheekPower(0.12f)

                .setStartOfGroup(true));

        // Lip-only entry. Because no cheek path is set, it keeps whatever cheek defaults
        // LutFilterModel has.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1003)
                .setDisplayNameId(R.string.filter_icon_NA2)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0006.dat")
                .setLipLutPower(0.18f));

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1004)
                .setDisplayNameId(R.string.filter_icon_NA3)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0003.dat")
                .setLipLutPower(0.15f)

                .setCheekLutPath("asset://makeup/blush/blush_0003.dat")
                .setCheekPower(0.17f));

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1005)
                .setDisplayNameId(R.string.filter_icon_NA4)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0004.dat")
                .setLipLutPower(0.15f));

        return list;

    }

    /**
     * The resource types are listed out of numeric order (1026, 1023, 1032, 1028, 1035), and that
     * listing order is what the UI receives. Only the last entry has a named display string; the
     * first four use the empty-name resource.
     */
    private ArrayList<LutFilterModel> makeSeasonal() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1026)
                .setDisplayNameId(R.string.filter_icon_empty_name)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0015.dat")
                .setLipLutPower(0.30f)

                .setCheekLutPath("asset://makeup/blush/blush_0004.dat")
                .setCheekPower(0.10f)

                .setStartOfGroup(true));

        // Default power drops to 0.70 here, so each entry in this group has its own starting
        // strength rather than one shared value.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1023)
                .setDisplayNameId(R.string.filter_icon_empty_name)
                .setDefaultFilterPower(0.70f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0007.dat")
                .setLipLutPower(0.20f)

                .setCheekLutPath("asset://makeup/blush/blush_0004.dat")
                .setCheekPower(0.10f));

        // Reuses lip_color_0015 from 1026 at 0.20 instead of 0.30, and raises the blush_0004 power
        // from 0.10 to 0.15.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1032)
                .setDisplayNameId(R.string.filter_icon_empty_name)
                .setDefaultFilterPower(0.70f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0015.dat")
                .setLipLutPower(0.20f)

                .setCheekLutPath("asset://makeup/blush/blush_0004.dat")
                .setCheekPower(0.15f));

        // The only seasonal entry that starts at full filter power, 1.0.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1028)
                .setDisplayNameId(R.string.filter_icon_empty_name)
                .setDefaultFilterPower(1.0f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0005.dat")
                .setLipLutPower(0.20f)

                .setCheekLutPath("asset://makeup/blush/blush_0006.dat")
                .setCheekPower(0.10f));

        // Same lip and cheek files as 1026, but with a lighter lip (0.18) and the strongest cheek
        // in this group (0.27).
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1035)
                .setDisplayNameId(R.string.filter_icon_PL1)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0015.dat")
                .setLipLutPower(0.18f)

                .setCheekLutPath("asset://makeup/blush/blush_0004.dat")
                .setCheekPower(0.27f));

        return list;

    }


    /**
     * Five entries, FILTER_1006 to 1010, all at default power 0.8.
     */
    private ArrayList<LutFilterModel> makeTR() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1006)
                .setDisplayNameId(R.string.filter_icon_TR1)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)
                .setLipLutPath("asset://makeup/lip_color/lip_color_0003.dat")
                .setLipLutPower(0.18f)
                .setStartOfGroup(true));

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1007)
                .setDisplayNameId(R.string.filter_icon_TR2)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0002.dat")
                .setLipLutPower(0.18f)

                .setCheekLutPath("asset://makeup/blush/blush_0003.dat")
                .setCheekPower(0.24f));

        // The only entry in this class with a cheek LUT and no lip LUT.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1008)
                .setDisplayNameId(R.string.filter_icon_TR3)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setCheekLutPath("asset://makeup/blush/blush_0002.dat")
                .setCheekPower(0.18f));

        // Shares lip_color_0001 with 1010 but at 0.25 against 0.2, and adds a blush layer that
        // 1010 does not have.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1009)
                .setDisplayNameId(R.string.filter_icon_TR4)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0001.dat")
                .setLipLutPower(0.25f)

                .setCheekLutPath("asset://makeup/blush/blush_0003.dat")
                .setCheekPower(0.17f));


        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1010)
                .setDisplayNameId(R.string.filter_icon_TR5)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)
                .setLipLutPath("asset://makeup/lip_color/lip_color_0001.dat")
                .setLipLutPower(0.2f));

        return list;

    }

    /**
     * Four entries, FILTER_1011 to 1014. Only the first has a cheek LUT, and default powers step
     * down from 1.0 to 0.7 across the group.
     */
    private ArrayList<LutFilterModel> makeCH() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        // Has the heaviest makeup in the class: both lip and cheek are at 0.36, on top of full
        // filter power.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1011)
                .setDisplayNameId(R.string.filter_icon_CH1)
                .setDefaultFilterPower(1.0f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0004.dat")
                .setLipLutPower(0.36f)

                .setCheekLutPath("asset://makeup/blush/blush_0004.dat")
                .setCheekPower(0.36f)

                .setStartOfGroup(true));

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1012)
                .setDisplayNameId(R.string.filter_icon_CH2)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0007.dat")
                .setLipLutPower(0.2f));

        // Starts at 0.7, so the filter is applied below full strength from the start.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1013)
                .setDisplayNameId(R.string.filter_icon_CH3)
                .setDefaultFilterPower(0.7f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0001.dat")
                .setLipLutPower(0.25f));

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1014)
                .setDisplayNameId(R.string.filter_icon_CH4)
                .setDefaultFilterPower(0.7f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0005.dat")
                .setLipLutPower(0.15f));

        return list;

    }

    /**
     * Four lip-only entries, FILTER_1015 to 1018. Default powers alternate between 0.7 and 1.0/0.8
     * instead of sharing one value.
     */
    private ArrayList<LutFilterModel> makeDA() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1015)
                .setDisplayNameId(R.string.filter_icon_DA1)
                .setDefaultFilterPower(0.7f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0003.dat")
                .setLipLutPower(0.24f)

                .setStartOfGroup(true));

        // The only full-power entry in this group, paired with a light lip of 0.15.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1016)
                .setDisplayNameId(R.string.filter_icon_DA2)
                .setDefaultFilterPower(1.0f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0004.dat")
                .setLipLutPower(0.15f));

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1017)
                .setDisplayNameId(R.string.filter_icon_DA3)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0002.dat")
                .setLipLutPower(0.15f));

        // lip_color_0001 at 0.28 is the strongest lip in this group.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1018)
                .setDisplayNameId(R.string.filter_icon_DA4)
                .setDefaultFilterPower(0.7f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0001.dat")
                .setLipLutPower(0.28f));

        return list;

    }

    /**
     * Four entries, FILTER_1019 to 1022. The first two add a cheek LUT, and the last two are
     * lip-only.
     */
    private ArrayList<LutFilterModel> makeSP() {

        ArrayList<LutFilterModel> list = new ArrayList<>();

        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1019)
                .setDisplayNameId(R.string.filter_icon_SP1)
                .setDefaultFilterPower(1.0f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0002.dat")
                .setLipLutPower(0.24f)

                .setCheekLutPath("asset://makeup/blush/blush_0002.dat")
                .setCheekPower(0.18f)
                .setStartOfGroup(true));

        // Lip and cheek are both at 0.24, matching the lip power of 1019 but with a different lip
        // file.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1020)
                .setDisplayNameId(R.string.filter_icon_SP2)
                .setDefaultFilterPower(1.0f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0001.dat")
                .setLipLutPower(0.24f)

                .setCheekLutPath("asset://makeup/blush/blush_0003.dat")
                .setCheekPower(0.24f));

        // The only use of lip_color_0013 in this class.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1021)
                .setDisplayNameId(R.string.filter_icon_SP3)
                .setDefaultFilterPower(1.0f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0013.dat")
                .setLipLutPower(0.22f));

        // The last entry in the list that make() returns, and the only SP entry below full filter
        // power.
        list.add(new LutFilterModel()
                .setLutFilterResType(LutFilterResType.FILTER_1022)
                .setDisplayNameId(R.string.filter_icon_SP4)
                .setDefaultFilterPower(0.8f)
                .setFilterGroupId(0)

                .setLipLutPath("asset://makeup/lip_color/lip_color_0005.dat")
                .setLipLutPower(0.18f));

        return list;

    }
}
