package com.linecorp.sodacam.android.qrscanner

/**
 * Thrown when an image holds more than one QR code; the gallery asks for an image with one code.
 */
class QRMultiCountedException : Exception()
