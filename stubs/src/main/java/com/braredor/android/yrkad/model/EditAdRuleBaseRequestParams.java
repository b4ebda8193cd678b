/*
 * Stand-in for the Yrk ad SDK's editor plan request parameters (com.braredor.android.yrkad.model.
 * EditAdRuleBaseRequestParams): serves no ad. It keeps the editor place id; no plan request is ever
 * sent.
 */
package com.braredor.android.yrkad.model;

public class EditAdRuleBaseRequestParams extends AdRuleBaseRequestParams {
    private String placeId;

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
