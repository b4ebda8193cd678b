/*
 * Shows a video save progress bar. Each constructor inflates the progress layout with no parent
 * and hands it to bindView, which adds it as a child and binds it. After that, setProgress and
 * setTopBottomPadding forward to the bound views.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.linecorp.sodacam.android.sodacam.databinding.GalleryEndVideoEditProgressLayoutBinding
import com.fendezo.soda.android.R
import unnamed.AppResources

class VideoSaveProgressLayout : FrameLayout {
    constructor(context: Context) : super(context) {
        val view = inflate(context, R.layout.gallery_end_video_edit_progress_layout, null)
        bindView(view)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = inflate(context, R.layout.gallery_end_video_edit_progress_layout, null)
        bindView(view)
    }

    private lateinit var binding : GalleryEndVideoEditProgressLayoutBinding
    private fun bindView(v : View) {
        addView(v)
        // bind returns null for a view that is not a data binding layout, and the !! would then
        // throw during construction.
        binding = DataBindingUtil.bind(v)!!

        // 5 dp is converted to pixels and truncated by toInt. For example, at density 2.625 this
        // gives 13.125, which becomes 13.
        binding.progressBar.setBottomMargin(AppResources.dpToPx(5.0f).toInt())
     }

    fun setProgress(progress: Int) {
        binding.progressBar.setProgress(progress)
    }

    fun setTopBottomPadding(top: Int, bottomPadding: Int) {
        // The left and right padding are set to 0, whatever they were before.
        binding.progressContainer.setPadding(0,top,0,bottomPadding)
    }
}
