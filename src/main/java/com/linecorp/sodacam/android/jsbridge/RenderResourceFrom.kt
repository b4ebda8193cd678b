/*
 * Names where a rendered resource comes from and gives each its own cache subfolder under temp.
 */
package com.linecorp.sodacam.android.jsbridge

import android.content.Context
import java.io.File

enum class RenderResourceFrom(val folderName: String) {
    WEB_VIEW("webview"), CAMERA("camera");

    fun getTempFolder(context: Context) = File("${context.cacheDir}/temp/$folderName")
}
