/*
 * Stand-in for the Yrk ad SDK's base ad listener (com.braredor.android.yrkad.newui.banner.listener.
 * BaseAdListener): serves no ad. The common type of the listeners that the ad controllers take in
 * setAdListener; a controller reports its load results to the ones that are LoadListeners.
 */
package com.braredor.android.yrkad.newui.banner.listener;

public interface BaseAdListener {
}
