package com.linecorp.sodacam.android.camera.view.verticallayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R

/**
 * The view edit_layout places as makeup_option_layout: it holds makeup_vertical_option_layout, the
 * vertical list of makeup options. release drops the list's adapter when the editor lets the
 * layout go.
 */
class MakeupVerticalOptionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.makeup_vertical_option_layout, this, true)
        recyclerView = findViewById<RecyclerView>(R.id.makeup_vertical_option_recycler_view)!!
    }

    fun release() {
        recyclerView.adapter = null
    }
}
