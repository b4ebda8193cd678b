/*
 * Exception for an unexpected HTTP status code that keeps the code it saw and, when built from an
 * OkHttp Response, the response itself. checkEquals is the guard callers use to compare an
 * expected code with the actual one.
 */
package com.fendezo.common.scp.exception;

import java.util.Locale;

import okhttp3.Response;

public class InvalidStatusCodeException extends InvalidResponseException {
    private static final long serialVersionUID = 4229023735872887352L;
    /**
     * Holds 0 when only a message is given, and the given number for the two-argument form.
     */
    public final int actualCode;
    /**
     * Set only by the Response constructor and null otherwise, so readers must check for null
     * before use.
     */
    public final Response response;

    public InvalidStatusCodeException(final String message) {
        this(message, 0);
    }

    public InvalidStatusCodeException(final String message, final int code) {
        super(message);
        this.actualCode = code;
        this.response = null;
    }

    /**
     * The response must not be null, because its code is read at once to fill actualCode.
     */
    public InvalidStatusCodeException(final String message, final Response response) {
        super(message);
        this.actualCode = response.code();
        this.response = response;
    }

    /**
     * For example, expected 200 and actual 404 gives the message "expected : 200, actual : 404",
     * with actualCode 404 and no response.
     */
    public static void checkEquals(final int expectedCode, final int actualCode) {
        if (expectedCode != actualCode)
            throw new InvalidStatusCodeException(String.format(Locale.US, "expected : %d, actual : %d", expectedCode, actualCode), actualCode);
    }
}
