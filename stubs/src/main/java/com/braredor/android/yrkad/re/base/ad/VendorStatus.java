/*
 * Stand-in for the Yrk ad SDK's channel states (com.braredor.android.yrkad.re.base.ad.VendorStatus):
 * serves no ad. Only the states that the project names.
 */
package com.braredor.android.yrkad.re.base.ad;

public enum VendorStatus {
    PENDING,
    LOADING,
    PREPARED,
    SHOWING,
    ERROR,
    TERMINAL
}
