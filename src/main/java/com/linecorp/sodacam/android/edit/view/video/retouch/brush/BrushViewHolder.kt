/*
 * Shows one brush config as a size preview: the image is inset so its visible area equals the
 * brush's UI size, and it looks selected when the config is enabled.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.brush

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.sodacam.databinding.CommonBrushSizeBinding
import com.fendezo.soda.android.R

import unnamed.BrushConfig
import unnamed.ResourceUtils

class BrushViewHolder(
    private val binding: CommonBrushSizeBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        model: BrushConfig
    ) {
        val configSize = model.brushSize.getRetouchUISize()

        // 이미지 자체는 UI용 사이즈로 세팅한다.
        val targetWidth = ResourceUtils.getDimensionPixelSize(R.dimen.common_brush_size_width)

        // 브러시 크기만큼 보이도록 사방에 같은 여백을 준다.
        val gapSize = (targetWidth - configSize) / 2
        // For a 40px slot and a 28px brush, (40 - 28) / 2 gives 6px of padding on each side.
        binding.brushSizeImage.setPadding(gapSize, gapSize, gapSize, gapSize)

        binding.brushSizeImage.isSelected = model.enabled
    }
}
