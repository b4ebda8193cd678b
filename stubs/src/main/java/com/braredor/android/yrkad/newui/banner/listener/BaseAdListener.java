/*
 * Stand-in for the Yrk ad SDK's base ad listener (com.braredor.android.yrkad.newui.banner.listener.
 * BaseAdListener): serves no ad. The common type of the listeners that the ad controllers take in
 * setAdListener; the controllers read it as a LoadListener.
 */
package com.braredor.android.yrkad.newui.banner.listener;

import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;

public interface BaseAdListener extends LoadListener {
}
