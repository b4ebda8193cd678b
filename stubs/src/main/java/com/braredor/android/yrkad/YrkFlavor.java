/*
 * Stand-in for the Yrk ad SDK's app flavor (com.braredor.android.yrkad.YrkFlavor): serves no ad. It
 * names only the flavor that this app passes to YrkAdConfig.
 */
package com.braredor.android.yrkad;

public enum YrkFlavor {
    Soda
}
