package com.linecorp.sodacam.android.qrscanner

/**
 * Thrown when no QR code text could be read from an image.
 */
class InvalidQRCodeException : Exception()
