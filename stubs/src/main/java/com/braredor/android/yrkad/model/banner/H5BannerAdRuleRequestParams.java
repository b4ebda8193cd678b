/*
 * Stand-in for the Yrk ad SDK's H5-banner plan request parameters (com.braredor.android.yrkad.
 * model.banner.H5BannerAdRuleRequestParams): serves no ad. It keeps the H5 page id; no plan request
 * is ever sent.
 */
package com.braredor.android.yrkad.model.banner;

import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;

public class H5BannerAdRuleRequestParams extends AdRuleBaseRequestParams {
    private final String h5Id;

    public H5BannerAdRuleRequestParams(String h5Id) {
        this.h5Id = h5Id;
    }
}
