// Stand-in for the NAVER ads SDK's initializer (the SDK is not served): it hands the application context to the
// SDK's core (com.naver.ads.internal.v), and declares the listener through which the GFP SDK passes its extras
// (crash-detector switch, ignored fragment lifecycle states) back to the core.
package com.naver.ads

import android.content.Context
import android.os.Bundle
import com.naver.ads.inspector.lifecycleevent.FragmentLifecycleState
import com.naver.ads.internal.v

object NasInitializer {
    /** Gives the core the application context (kept once; later calls change nothing). */
    @JvmStatic
    fun initialize(context: Context) {
        v.a(context)
    }

    interface InitializerListener {
        fun onReceivedExtras(extras: Bundle)

        fun onReceivedIgnoreFragmentLifecycleStates(states: Set<FragmentLifecycleState>)
    }
}
