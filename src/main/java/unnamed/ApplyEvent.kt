package unnamed

import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel

/**
 * What the AI effect screen asks the renderer to do: apply a sticker, change its intensity, or
 * clear it.
 */
sealed class ApplyEvent {
    data class Apply(val sticker: DownloadedStickerModel) : ApplyEvent()

    data class Intensity(val value: Float) : ApplyEvent()

    object Clear : ApplyEvent()
}
