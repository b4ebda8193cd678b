package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem

/**
 * Hears a tap on a face shape item of the reshape list; position is the holder's adapter position
 * at tap time (-1 once detached).
 */
fun interface FaceShapeClickListener {
    fun onFaceShapeItemClick(item: EPFaceShapeItem, position: Int)
}
