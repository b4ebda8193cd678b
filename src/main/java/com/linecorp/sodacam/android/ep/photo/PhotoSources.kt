package com.linecorp.sodacam.android.ep.photo

/** The photo in the file at [path], or no source when there is no path (PhotoSourceFactory). */
fun photoSourceOf(path: String?): SplashChannelAd = PhotoSourceFactory.fromString(path)
