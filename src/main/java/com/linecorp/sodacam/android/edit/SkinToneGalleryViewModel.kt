package com.linecorp.sodacam.android.edit

import androidx.lifecycle.ViewModel

/**
 * The gallery edit's skin tone values, kept per tracked face like the other beauty galleries: the
 * face that the edit screen is on is its current track id.
 */
class SkinToneGalleryViewModel : ViewModel() {

    private var currentTrackId = 0

    fun setCurrentTrackId(trackId: Int) {
        currentTrackId = trackId
    }

    fun getCurrentTrackId(): Int = currentTrackId
}
