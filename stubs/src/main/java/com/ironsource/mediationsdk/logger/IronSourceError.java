// Stand-in for the ironSource SDK (not served from Maven Central): an error it reports.
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
