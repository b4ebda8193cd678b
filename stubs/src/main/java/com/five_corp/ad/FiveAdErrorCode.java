/*
 * Stand-in for the Five ad SDK's error codes (com.five_corp.ad.FiveAdErrorCode, not served). The
 * stand-in fails every load with NO_AD; the app only reads an error code's text.
 */
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_AD
}
