/*
 * Names the watermark images. Each one holds a drawable plus a latitude, longitude and distance,
 * and only the second constant has nonzero location values.
 */
package com.linecorp.sodacam.android.camera.model;

import com.fendezo.soda.android.R;

public enum WarterMarkType {

    DEFAULT01(R.drawable.watermark_img_01,0, 0, 0)
    ,SEOHYUN_01(R.drawable.watermark_img_02,37.3848164, 127.1230969, 2.0)
    ,ADDRESS_01(R.drawable.watermark_img_03,0,0,0)
;
    public int resourceId;
    public double latitude;
    public double longitude;
    public double distance;
    WarterMarkType(int resourceId,double latitude, double longitude, double distance){
        this.resourceId = resourceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }
}
