/*
 * Stand-in for the Yrk ad SDK's error (com.braredor.android.yrkad.model.KKAdError): serves no ad.
 */
package com.braredor.android.yrkad.model;

public class KKAdError {
    private final int errorCode;
    private final String errorMsg;
    private final String errorDetail;

    public KKAdError(int errorCode, String errorMsg, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
