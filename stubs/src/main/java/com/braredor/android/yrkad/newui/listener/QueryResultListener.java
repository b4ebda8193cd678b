/*
 * Stand-in for the Yrk ad SDK's cache query listener (com.braredor.android.yrkad.newui.listener.
 * QueryResultListener): serves no ad.
 */
package com.braredor.android.yrkad.newui.listener;

public interface QueryResultListener {
    void onResult(Object result);
}
