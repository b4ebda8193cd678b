/*
 * Holds one shared integer error code constant for the adapter package.
 */
package com.braredor.android.yrkad.adapter;

public final class ErrorCodes {

    public static final Integer ERROR_CODE = 400601;
}
