/*
 * Enumerates the compression formats offered by the save package.
 */
package com.linecorp.sodacam.android.ep.save

enum class ExtendedCompressFormat {
    JPEG, PNG, HEIC
}
