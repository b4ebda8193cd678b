package unnamed

import com.linecorp.sodacam.android.edit.body.BodyBeautyType

/** Told of the body-beauty type in edit; null when body beauty is reset. */
fun interface BodyBeautyCallback {
    fun onChanged(type: BodyBeautyType?)
}
