/*
 * Stand-in for the Yrk ad SDK's ad-rule request parameters (com.braredor.android.yrkad.model.
 * AdRuleBaseRequestParams): serves no ad. The base parameters of a plan request that the ad
 * controllers build in createRequestParams; no plan request is ever sent, so it holds nothing.
 */
package com.braredor.android.yrkad.model;

public class AdRuleBaseRequestParams {
}
