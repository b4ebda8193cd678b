package com.linecorp.sodacam.android.ep.photo

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendezo.baobab.editor.image.ImageEditor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.asFlow

class EPFaceCountViewModel : ViewModel() {

    private val faceCount = MutableStateFlow(0)

    val count get() = faceCount.value

    /** The people found in the photo, counted by their faces. */
    fun personCount(): Int = count

    /**
     * Each call launches another collector alongside earlier ones.
     */
    suspend fun init(imageEditor: ImageEditor, bitmap: Bitmap) {
        // Falls back to 0 when the initial detection fails
        faceCount.value = runCatching {
            imageEditor.getFaceCountFromBitmap(bitmap).await()
        }.getOrDefault(0)


        // Later counts from the editor overwrite the initial result. Collection stops when the
        // ViewModel is cleared.
        viewModelScope.launch {
            imageEditor.faceCountObservable().asFlow().collect { faceCount.value = it }
        }
    }
}
