package com.braredor.android.yrkad.adapter

import com.braredor.android.yrkad.newui.listener.SdkInitListener
import com.braredor.android.yrkad.utils.TaskManager
import com.naver.gfpsdk.GfpSdk

/**
 * Receives the result of GfpSdk.initialize and posts it to the Yrk init listener on the main thread.
 */
internal class GfpInitListener(private val listener: SdkInitListener) : GfpSdk.InitializationCallback {
    override fun onInitializationComplete(initializationResult: GfpSdk.InitializationResult) {
        TaskManager.runOnMain(
            InitResultTask(listener, initializationResult.success, initializationResult.message)
        )
    }
}
