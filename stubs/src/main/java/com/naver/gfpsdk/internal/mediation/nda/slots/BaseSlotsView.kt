// Stand-in for the GFP SDK's base of the slot views (the SDK is not served): a frame that holds the
// slots' list and grid; a factory makes one for a theme. No ad is ever put in its slots.
package com.naver.gfpsdk.internal.mediation.nda.slots

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.naver.gfpsdk.ResolvedTheme

abstract class BaseSlotsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract val recyclerView: RecyclerView
    abstract val gridLayout: GridLayout

    interface Factory {
        fun create(context: Context, resolvedTheme: ResolvedTheme): BaseSlotsView
    }
}
