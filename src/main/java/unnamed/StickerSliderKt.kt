/*
 * The slider counts as enabled when downloadedSticker is null or its sliderOff is not true.
 */
package unnamed

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker

fun SodaSticker.isSliderEnabled() = this.downloadedSticker?.sliderOff != true
