package unnamed

import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption

/**
 * Keeps the image picker option of the current request, so the picked images can be processed, or
 * the request retried, with it once the gallery or camera answers. Null until one is set.
 */
class OptionHolder {
    private var option: ImagePickerOption? = null

    fun set(option: ImagePickerOption) {
        this.option = option
    }

    fun get(): ImagePickerOption? = option
}
