package com.linecorp.sodacam.android.infra.serverapi.model;

public class ServerError {
    /**
     * Shared null object. isNull compares identity, so another instance with equal fields is not
     * NULL.
     */
    public static final ServerError NULL = new ServerError();

    public int errorCode;

    public String errorMessage;

    public String internalErrorMessage;

    public String internalTraceId;

    public long timestamp;

    /**
     * @return true if this ServerError is the Null Object
     */
    public boolean isNull() {
        return this == NULL;
    }
}
