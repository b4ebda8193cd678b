/*
 * Defines three constants, DOWNLOAD, RETRY and NETWORK_ERR, as one enumerated state type.
 */
package com.linecorp.sodacam.android.edit.sensetime

enum class State {
    DOWNLOAD,
    RETRY,
    NETWORK_ERR
}
