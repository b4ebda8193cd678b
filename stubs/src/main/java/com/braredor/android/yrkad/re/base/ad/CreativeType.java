/*
 * Stand-in for the Yrk ad SDK's creative types (com.braredor.android.yrkad.re.base.ad.CreativeType):
 * serves no ad. Only the types that the project names.
 */
package com.braredor.android.yrkad.re.base.ad;

public enum CreativeType {
    UNKNOWN,
    IMAGE,
    VIDEO,
    REWARD_VIDEO
}
