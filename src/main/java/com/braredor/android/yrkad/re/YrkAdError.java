/*
 * Represents an ad error as a mutable triple of code, message and origin, with fixed negative
 * codes and static factories that fill all three fields. Most factories copy one string into both
 * message and origin, while the constructor and create take them separately. toString prints every
 * field, quoting both strings.
 */
package com.braredor.android.yrkad.re;

public class YrkAdError {
    /**
     * All codes defined here are negative, from -2 down to -7.
     */
    public static final int ERROR_NOT_INIT_SDK = -2;
    public static final int ERROR_AD_EXPIRED_ERROR = -3;
    public static final int ERROR_INVALID_OPERATE = -4;
    public static final int ERROR_REQUEST_INTERVAL_TOO_SMALL = -5;
    /**
     * No factory here uses this code or the two message constants below it, so callers pass them
     * to create themselves.
     */
    public static final int ERROR_ALL_CHANNELS_ERROR = -6;
    public static final int ERROR_SHOW = -7;
    public static final String ERROR_MESSAGE_NOT_INIT_SDK = "adsdk not init";
    public static final String ERROR_MESSAGE_REQUEST_INTERVAL_TOO_SMALL = "request interval too small";
    public static final String ERROR_MESSAGE_ALL_CHANNELS_ERROR = "all channels error when show";

    /**
     * Fields are public and also have setters, so any holder can change an error after it is
     * built.
     */
    public int errorCode;
    public String errorMsg;
    public String errorOrigin;

    public YrkAdError(int errorCode, String errorMsg, String errorOrigin) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorOrigin = errorOrigin;
    }

    public static YrkAdError sdkNotInitError() {
        // Message and origin both receive the same fixed text.
        return new YrkAdError(ERROR_NOT_INIT_SDK, ERROR_MESSAGE_NOT_INIT_SDK, ERROR_MESSAGE_NOT_INIT_SDK);
    }

    public static YrkAdError adExpiredError(String msg) {
        // For example, adExpiredError("x") gives code -3 with message "x" and origin "x".
        return new YrkAdError(YrkAdError.ERROR_AD_EXPIRED_ERROR, msg, msg);
    }

    public static YrkAdError invalidOperateError(String msg) {
        return new YrkAdError(YrkAdError.ERROR_INVALID_OPERATE, msg, msg);
    }

    /**
     * The only factory that takes any code and a separate origin.
     */
    public static YrkAdError create(int code, String msg, String origin) {
        return new YrkAdError(code, msg, origin);
    }

    public static YrkAdError adShowError(String msg) {
        return new YrkAdError(YrkAdError.ERROR_SHOW, msg, msg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorOrigin() {
        return errorOrigin;
    }

    public void setErrorOrigin(String errorOrigin) {
        this.errorOrigin = errorOrigin;
    }

    @Override
    public String toString() {
        return "YrkAdError{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorOrigin='" + errorOrigin + '\'' +
                '}';
    }
}
