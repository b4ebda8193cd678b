/*
 * Unchecked exception carrying neither message nor cause; only the empty constructor exists.
 */
package com.linecorp.sodacam.android.infra.exceptions;

/**
 * 캔슬 예외
 */
public class CancelledException extends RuntimeException {
    private static final long serialVersionUID = -1840496048571146054L;

    public CancelledException() {
    }
}
