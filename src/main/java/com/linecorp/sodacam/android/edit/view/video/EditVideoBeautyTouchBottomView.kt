/*
 * A FrameLayout that inflates its layout binding as soon as it is constructed and exposes that
 * binding to callers.
 */
package com.linecorp.sodacam.android.edit.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.linecorp.sodacam.android.sodacam.databinding.EditVideoBeautyTouchBottomViewLayoutBinding

class EditVideoBeautyTouchBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs){
    lateinit var binding :EditVideoBeautyTouchBottomViewLayoutBinding
    init {
        inflateBinding()
    }
    private fun inflateBinding() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated root to this view, so no caller needs to add it.
        binding = EditVideoBeautyTouchBottomViewLayoutBinding.inflate(layoutInflater, this, true)
    }
}
