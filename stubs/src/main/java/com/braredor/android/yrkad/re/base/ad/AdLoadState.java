/*
 * Stand-in for the Yrk ad SDK's load states (com.braredor.android.yrkad.re.base.ad.AdLoadState):
 * serves no ad. Only the states that the project names.
 */
package com.braredor.android.yrkad.re.base.ad;

public enum AdLoadState {
    NOLOAD,
    LOADING,
    LOADSUCCESS,
    LOADFAILURE,
    LOADCLOSE
}
