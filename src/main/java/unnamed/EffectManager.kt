package unnamed

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The GL effect filters that the edit renderers share; release destroys them (on the render
 * thread that owns their GL context) and forgets them.
 */
class EffectManager private constructor() {
    private val effects = CopyOnWriteArrayList<GPUImageFilter>()

    fun register(effect: GPUImageFilter) {
        if (!effects.contains(effect)) effects.add(effect)
    }

    fun release() {
        effects.forEach { it.destroy() }
        effects.clear()
    }

    companion object {
        private val INSTANCE = EffectManager()

        @JvmStatic
        fun getInstance(): EffectManager = INSTANCE
    }
}
