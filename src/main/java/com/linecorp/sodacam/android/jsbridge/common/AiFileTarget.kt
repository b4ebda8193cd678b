/*
 * Enumerates file locations, each carrying its lowercase directory name.
 */
package com.linecorp.sodacam.android.jsbridge.common

enum class AiFileTarget(val dirName: String) {
    LOCAL("local"),
    STAGE("stage"),
    ;

    companion object
}
