/*
 * Stand-in for the Kuru engine's OpenCL probe (it loads the device's OpenCL driver through libkuru, a JNI
 * library that is not served for the JVM). The host has no OpenCL device, so the HD-skin model's OpenCL
 * variant is never chosen.
 */
package com.linecorp.kuru.utils;

public final class OpenCLVerifier {

    private OpenCLVerifier() {
    }

    /** Whether the device's OpenCL driver can run the HD-skin model: no driver here. */
    public static boolean verifyForHDSkin() {
        return false;
    }

    /** Whether the OpenCL driver speaks version 2.1: no driver here. */
    public static boolean isVersion2_1() {
        return false;
    }
}
