/*
 * Stand-in for the Yrk ad SDK's banner view face (com.braredor.android.yrkad.adapter.AdBannerView):
 * serves no ad. The project's banner code asks it only for the container that holds the ad.
 */
package com.braredor.android.yrkad.adapter;

import android.view.ViewGroup;

public interface AdBannerView {
    ViewGroup getContainer();
}
