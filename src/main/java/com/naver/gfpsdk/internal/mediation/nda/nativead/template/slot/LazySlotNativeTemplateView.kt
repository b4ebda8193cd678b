/*
 * Lets a slot native template view get its aspect-ratio case after construction, through a setter
 * that takes the base AspectRatioCase type.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot

import android.content.Context
import android.util.AttributeSet
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.SlotNativeTemplateView.AspectRatioCase

/**
 * AspectRatioCase를 나중에 설정할 수 있는 SlotNativeTemplateView
 */
abstract class LazySlotNativeTemplateView<TAspectRatioCase : AspectRatioCase> protected constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SlotNativeTemplateView<TAspectRatioCase>(context, attrs, defStyleAttr) {

    /**
     * AspectRatioCase를 나중에 설정
     */
    @Suppress("UNCHECKED_CAST")
    fun setAspectRatioCaseLazily(aspectRatioCase: AspectRatioCase?) {
        // A null case is ignored, so any earlier case stays; the cast to TAspectRatioCase is
        // unchecked because of type erasure.
        if (aspectRatioCase != null) {
            setAspectRatioCase(aspectRatioCase as TAspectRatioCase)
        }
    }
}
