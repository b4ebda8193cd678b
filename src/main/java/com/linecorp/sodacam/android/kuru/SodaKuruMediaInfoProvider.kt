package com.linecorp.sodacam.android.kuru

interface SodaKuruMediaInfoProvider {

    /**
     * Provide latest dateTime of media.
     */
    fun getMediaDateTime(): Long?

}
