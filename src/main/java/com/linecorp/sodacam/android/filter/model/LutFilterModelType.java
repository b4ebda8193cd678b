/*
 * Lists the LUT colour filters. Each constant pairs a numeric id with a drawable thumbnail
 * resource, and its LUT file path is built from that id. The ids are unique, but some constants
 * share a thumbnail.
 */
package com.linecorp.sodacam.android.filter.model;

import com.fendezo.soda.android.R;

public enum LutFilterModelType {

	/**
	 * Ids 1001 to 1038 run without gaps, and each of these constants uses the thumbnail drawable
	 * with the same number.
	 */
	FILTER_TYPE_OR_FILTER(1001, R.drawable.filter_1001),
	FILTER_NA1(1002, R.drawable.filter_1002),
	FILTER_NA2(1003, R.drawable.filter_1003),
	FILTER_NA3(1004, R.drawable.filter_1004),
	FILTER_NA4(1005, R.drawable.filter_1005),
	FILTER_TR1(1006, R.drawable.filter_1006),
	FILTER_TR2(1007, R.drawable.filter_1007),
	FILTER_TR3(1008, R.drawable.filter_1008),
	FILTER_TR4(1009, R.drawable.filter_1009),
	FILTER_TR5(1010, R.drawable.filter_1010),
	FILTER_CH1(1011, R.drawable.filter_1011),
	FILTER_CH2(1012, R.drawable.filter_1012),
	FILTER_CH3(1013, R.drawable.filter_1013),
	FILTER_CH4(1014, R.drawable.filter_1014),
	FILTER_DA1(1015, R.drawable.filter_1015),
	FILTER_DA2(1016, R.drawable.filter_1016),
	FILTER_DA3(1017, R.drawable.filter_1017),
	FILTER_DA4(1018, R.drawable.filter_1018),
	FILTER_SP1(1019, R.drawable.filter_1019),
	FILTER_SP2(1020, R.drawable.filter_1020),
	FILTER_SP3(1021, R.drawable.filter_1021),
	FILTER_SP4(1022, R.drawable.filter_1022),
	FILTER_STAR(1023, R.drawable.filter_1023),
	FILTER_SILVER(1024, R.drawable.filter_1024),
	FILTER_WINTER(1025, R.drawable.filter_1025),
	FILTER_BELL(1026, R.drawable.filter_1026),
	FILTER_TREE(1027, R.drawable.filter_1027),
	FILTER_SNOW(1028, R.drawable.filter_1028),
	FILTER_FROST(1029, R.drawable.filter_1029),
	FILTER_RUDOLF(1030, R.drawable.filter_1030),
	FILTER_JINGLE(1031, R.drawable.filter_1031),
	FILTER_RIBBON(1032, R.drawable.filter_1032),
	FILTER_CAKE(1033, R.drawable.filter_1033),
	FILTER_CAROL(1034, R.drawable.filter_1034),
	FILTER_PL1(1035, R.drawable.filter_1035),
	FILTER_PL2(1036, R.drawable.filter_1036),
	FILTER_PL3(1037, R.drawable.filter_1037),
	FILTER_PL4(1038, R.drawable.filter_1038),

	/**
	 * Ids 2001 to 2006 all reuse the filter_1034 thumbnail, the same one as FILTER_CAROL. Their
	 * LUT paths still differ, because getLutPath uses the id and not the thumbnail.
	 */
	FILTER_2001(2001, R.drawable.filter_1034),
	FILTER_2002(2002, R.drawable.filter_1034),
	FILTER_2003(2003, R.drawable.filter_1034),
	FILTER_2004(2004, R.drawable.filter_1034),
	FILTER_2005(2005, R.drawable.filter_1034),
	FILTER_2006(2006, R.drawable.filter_1034);

	/**
	 * Both fields are set only by the constructor and never changed afterwards, so each constant
	 * keeps its pair for the life of the process.
	 */
	private int id;
	private int thumbnailResId;

	private LutFilterModelType(int id, int thumbnailResId) {
		this.id = id;
		this.thumbnailResId = thumbnailResId;
	}

	public final int getId() {
		return id;
	}

	public final int getThumbnailResId() {
		return thumbnailResId;
	}

	public final String getLutPath() {
		return "asset://filter/filter_" + id + ".dat";
	}
}
