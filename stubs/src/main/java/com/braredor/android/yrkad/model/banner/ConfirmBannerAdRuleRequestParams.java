/*
 * Stand-in for the Yrk ad SDK's confirm-banner plan request parameters (com.braredor.android.yrkad.
 * model.banner.ConfirmBannerAdRuleRequestParams): serves no ad. It keeps the extra parameters and
 * the names of the keys to read from them; no plan request is ever sent.
 */
package com.braredor.android.yrkad.model.banner;

import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;

import java.util.Map;

public class ConfirmBannerAdRuleRequestParams extends AdRuleBaseRequestParams {
    private final Map<String, String> extraParams;
    private final String[] keys;

    public ConfirmBannerAdRuleRequestParams(Map<String, String> extraParams, String... keys) {
        this.extraParams = extraParams;
        this.keys = keys;
    }
}
