package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class StickerItem2 {
    var text: String = ""
    var subtitle: String = ""
    var label: String = ""
    var imageUrl: String = ""
    var scale: Double = 1.0
    var caption: String = ""
    var speed: Double = 0.0
    var visible: Boolean = true
    var bitmap: Bitmap? = null
    var view: View? = null
    /**
     * Each item gets its own AnimationDrawable instance.
     */
    var animation = AnimationDrawable()
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var layoutParam: ConstraintLayout.LayoutParams
    var tag: String = ""
}
