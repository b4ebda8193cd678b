package com.linecorp.sodacam.android.kuru

fun interface SodaKuruMediaInfoProvider {

    /**
     * Provide latest dateTime of media.
     */
    fun getMediaDateTime(): Long?

}
