/*
 * Defines the built-in LUT filters, one enum constant per numeric filter id. Each constant holds
 * two thumbnail drawables and two name strings, and the getters pick between them by comparing the
 * service flavor with Flavors.CHINA. The hasDualLut flag tells getLutPath whether the back camera
 * reads its own LUT asset. The asset path is built from the id alone, so each id must match a .dat
 * file under the filter asset folder.
 */
package com.linecorp.sodacam.android.filter.model

import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.fendezo.soda.android.R
import unnamed.ServiceType

/**
 * Constructor arguments come in pairs, the default resource first and the China resource second;
 * id also forms the LUT asset file name, for example "filter_1002".
 */
enum class LutFilterResType(
    @JvmField val id: Int,
    private val thumbnailResId: Int,
    private val thumbnailResId_CN: Int,
    private val filterIconNameResId: Int,
    private val filterIconNameResId_CN: Int,
    private val hasDualLut: Boolean = false
){
    /**
     * The filter view holder compares against this constant: it gets no control-bar icon when
     * selected, and a long press on it only acts when it is already a favorite.
     */
    FILTER_TYPE_OR_FILTER(1001, R.drawable.filter_1001,R.drawable.filter_1001, R.string.filter_1001,R.string.filter_cn_1001), //원본
    FILTER_1002(1002, R.drawable.filter_1002,R.drawable.filter_1002_cn, R.string.filter_1002,R.string.filter_cn_1002),
    /**
     * Only 1003, 1004 and 1005 pass hasDualLut = true, so only these three switch to a "_back" LUT
     * for the rear camera.
     */
    FILTER_1003(1003, R.drawable.filter_1003,R.drawable.filter_1003_cn, R.string.filter_1003,R.string.filter_cn_1003, true),
    FILTER_1004(1004, R.drawable.filter_1004,R.drawable.filter_1004_cn, R.string.filter_1004,R.string.filter_cn_1004, true),
    FILTER_1005(1005, R.drawable.filter_1005,R.drawable.filter_1005_cn, R.string.filter_1005,R.string.filter_cn_1005, true),
    /**
     * From here on, the China name argument repeats the default string, so the name is the same in
     * both flavors; only the thumbnail still differs by flavor.
     */
    FILTER_1006(1006, R.drawable.filter_1006,R.drawable.filter_1006_cn, R.string.filter_1006,R.string.filter_1006),
    FILTER_1007(1007, R.drawable.filter_1007,R.drawable.filter_1007_cn, R.string.filter_1007,R.string.filter_1007),
    FILTER_1008(1008, R.drawable.filter_1008,R.drawable.filter_1008_cn, R.string.filter_1008,R.string.filter_1008),
    FILTER_1009(1009, R.drawable.filter_1009,R.drawable.filter_1009_cn, R.string.filter_1009,R.string.filter_1009),
    FILTER_1010(1010, R.drawable.filter_1010,R.drawable.filter_1010_cn, R.string.filter_1010,R.string.filter_1010),
    FILTER_1011(1011, R.drawable.filter_1011,R.drawable.filter_1011_cn, R.string.filter_1011,R.string.filter_1011),
    FILTER_1012(1012, R.drawable.filter_1012,R.drawable.filter_1012_cn, R.string.filter_1012,R.string.filter_1012),
    FILTER_1013(1013, R.drawable.filter_1013,R.drawable.filter_1013_cn, R.string.filter_1013,R.string.filter_1013),
    FILTER_1014(1014, R.drawable.filter_1014,R.drawable.filter_1014_cn, R.string.filter_1014,R.string.filter_1014),
    FILTER_1015(1015, R.drawable.filter_1015,R.drawable.filter_1015_cn, R.string.filter_1015,R.string.filter_1015),
    FILTER_1016(1016, R.drawable.filter_1016,R.drawable.filter_1016_cn, R.string.filter_1016,R.string.filter_1016),
    FILTER_1017(1017, R.drawable.filter_1017,R.drawable.filter_1017_cn, R.string.filter_1017,R.string.filter_1017),
    FILTER_1018(1018, R.drawable.filter_1018,R.drawable.filter_1018, R.string.filter_1018,R.string.filter_1018),
    FILTER_1019(1019, R.drawable.filter_1019,R.drawable.filter_1019_cn, R.string.filter_1019,R.string.filter_1019),
    FILTER_1020(1020, R.drawable.filter_1020,R.drawable.filter_1020, R.string.filter_1020,R.string.filter_1020),
    FILTER_1021(1021, R.drawable.filter_1021,R.drawable.filter_1021_cn, R.string.filter_1021,R.string.filter_1021),
    FILTER_1022(1022, R.drawable.filter_1022,R.drawable.filter_1022_cn, R.string.filter_1022,R.string.filter_1022),
    FILTER_1023(1023, R.drawable.filter_1023,R.drawable.filter_1023_cn, R.string.filter_1023,R.string.filter_1023),
    FILTER_1026(1026, R.drawable.filter_1026,R.drawable.filter_1026_cn, R.string.filter_1026,R.string.filter_1026),
    FILTER_1028(1028, R.drawable.filter_1028,R.drawable.filter_1028_cn, R.string.filter_1028,R.string.filter_1028),
    FILTER_1032(1032, R.drawable.filter_1032,R.drawable.filter_1032_cn, R.string.filter_1032,R.string.filter_1032),
    FILTER_1035(1035, R.drawable.filter_1035,R.drawable.filter_1035_cn, R.string.filter_1035,R.string.filter_1035),
    FILTER_1043(1043, R.drawable.filter_1043,R.drawable.filter_1043, R.string.filter_1043,R.string.filter_1043),
    FILTER_1044(1044, R.drawable.filter_1044,R.drawable.filter_1044, R.string.filter_1044,R.string.filter_1044),
    /**
     * These last two reuse generic camera strings for their names instead of the filter_ strings
     * used by the other constants.
     */
    FILTER_1045(1045, R.drawable.filter_1045,R.drawable.filter_1045, R.string.camera_filter_nofilter, R.string.camera_filter_nofilter),
    FILTER_1046(1046, R.drawable.filter_1046,R.drawable.filter_1046, R.string.camera_filter_hd, R.string.camera_filter_hd);

    /**
     * Returns the China string when the flavor is CHINA, otherwise the default; where both
     * arguments are the same resource, the flavor makes no difference.
     */
    fun getFilterIconNameResId(): Int {
        return if (Flavors.CHINA == ServiceType.flavor) {
            this@LutFilterResType!!.filterIconNameResId_CN
        } else {
            this@LutFilterResType!!.filterIconNameResId
        }
    }

    fun getLutPath(isFront : Boolean): String {
        val resName = "filter_$id"
        val assetString = "asset://filter/"
        return  assetString + (if(hasDualLut && !isFront) "${resName}_back" else resName ) + ".dat"
    }

    /**
     * Same flavor check as the name getter; 1001, 1018, 1020 and 1043 to 1046 pass the same
     * drawable twice, so their thumbnail never changes with flavor.
     */
    fun getThumbnailResId(): Int {
        return if (Flavors.CHINA == ServiceType.flavor) {
            this@LutFilterResType!!.thumbnailResId_CN
        } else {
            this@LutFilterResType!!.thumbnailResId
        }
    }
}
