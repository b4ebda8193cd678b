/*
 * Shows one face thumbnail in the video retouch list. Binding toggles a selection overlay from the
 * item's selected flag, then loads the face image from its URL with Glide, center-cropping it
 * before applying RetouchTransform.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.face

import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemVideoEditRetouchFaceBinding
import unnamed.FaceItem
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.signature.ObjectKey
import unnamed.RetouchItem
import unnamed.RetouchTransform
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropTransform
import unnamed.hide
import unnamed.show

@StabilityInferred(parameters = 0)
class FaceViewHolder(private val binding: ItemVideoEditRetouchFaceBinding) :
    BaseRetouchViewHolder(binding.root) {
    /**
     * Glide is tied to the item view, so its requests follow the lifecycle of the screen hosting
     * that view.
     */
    private val requestManager: RequestManager = Glide.with(itemView)
    override fun bind(item: RetouchItem) {
        // Any item that is not a FaceItem fails here with a ClassCastException.
        item as FaceItem
        // The overlay is set in both branches because recycled holders keep their previous
        // visibility.
        if (item.isSelected) {
            binding.selectedImageView.show()
        } else {
            binding.selectedImageView.hide()
        }
        // The signature is keyed by the item view
        requestManager
            .load(item.data.url)
            .apply(
                GlideRequestOptions.signatureOf(ObjectKey(itemView))
                    .transform(MultiTransformation(CenterCropTransform(), RetouchTransform()))
            )
            .into(binding.faceImageView)
    }
}
