/*
 * Exception for an HTTP status code that differs from the one expected. It keeps the actual code
 * and, when built from an okhttp Response, that response too; checkEquals throws it with both
 * codes in the message.
 */
package com.linecorp.b612.android.definition.exception;

import java.util.Locale;

import okhttp3.Response;
import com.fendezo.common.scp.exception.InvalidResponseException;

public class InvalidStatusCodeException extends InvalidResponseException {
    private static final long serialVersionUID = 4229023735872887352L;
    public final int actualCode;
    public final Response response;

    public InvalidStatusCodeException(String message) {
        // Without a known code, actualCode is 0 and response stays null.
        this(message, 0);
    }

    public InvalidStatusCodeException(String message, int actualCode) {
        super(message);
        this.actualCode = actualCode;
        this.response = null;
    }

    public InvalidStatusCodeException(String message, Response response) {
        super(message);
        // Reads the code straight from the response, so a null response throws
        // NullPointerException here.
        actualCode = response.code();
        this.response = response;
    }

    public static void checkEquals(int expected, int actual) {
        if (expected != actual) {
            throw new InvalidStatusCodeException(String.format(Locale.US, "expected : %d, actual : %d", expected, actual), actual);
        }
    }
}
