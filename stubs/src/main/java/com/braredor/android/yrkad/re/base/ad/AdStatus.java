/*
 * Stand-in for the Yrk ad SDK's ad states (com.braredor.android.yrkad.re.base.ad.AdStatus): serves
 * no ad. Only the states that the project names.
 */
package com.braredor.android.yrkad.re.base.ad;

public enum AdStatus {
    PENDING,
    LOADING,
    FETCHED,
    PREPARED,
    SHOWING,
    NO_AD,
    TIMEOUT,
    ERROR,
    CANCEL,
    CLOSE
}
