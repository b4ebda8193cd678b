/*
 * Lists the capture timer choices. Each constant holds an id, a delay in seconds, a label string,
 * an icon drawable and a text color, which is -1 for every constant.
 */
package com.linecorp.sodacam.android.camera.model;

import com.fendezo.soda.android.R;

public enum TimerType {
    OFF(0,0,"OFF", R.drawable.more_timer_default, -1)
    ,S_2(1,2,"2S", R.drawable.more_timer_2_s, -1)
    ,S_5(2,5,"5S", R.drawable.more_timer_5_s, -1)
    ,S_10(3,10,"10S", R.drawable.more_timer_10_s, -1)
    ;
    public int id;
    public int second;
    public String growthy;
    public int resourceId;
    public int textColor;
    TimerType(int id, int second, String growthy, int resourceId, int textColor){
        this.id = id;
        this.second = second;
        this.growthy = growthy;
        this.resourceId = resourceId;
        this.textColor = textColor;
    }
}
