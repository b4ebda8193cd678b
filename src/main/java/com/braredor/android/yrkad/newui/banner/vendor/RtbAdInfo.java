package com.braredor.android.yrkad.newui.banner.vendor;

/**
 * The RTB information of a brand creative that a ClientActionListener hears with a show or a
 * click; no listener reads it yet.
 */
public class RtbAdInfo {
}
