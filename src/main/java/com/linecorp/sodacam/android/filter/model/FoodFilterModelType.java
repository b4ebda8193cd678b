/*
 * Integer ids for filter models: 0 is the original, unfiltered entry, 1 to 8 are the built-in LUT
 * filters, and 9999 is the id every debug LUT test model shares.
 */
package com.linecorp.sodacam.android.filter.model;

public class FoodFilterModelType {

    public final static int FILTER_TYPE_OR_FILTER = 0;

    public final static int FILTER_C1 = 1;
    public final static int FILTER_C2 = 2;

    public final static int FILTER_M1 = 3;
    public final static int FILTER_M2 = 4;

    public final static int FILTER_V1 = 5;
    public final static int FILTER_V2 = 6;

    public final static int FILTER_F1 = 7;
    public final static int FILTER_F2 = 8;

    public final static int FILTER_UN_KNWON = 90;
    public final static int FILTER_UN_KNWON_2 = 91;

    public final static int FILTER_TYPE_LUT_TEST = 9999;
}
