/*
 * Extension functions send a MediaDataSource2 to the matching setDataSource overload on
 * MediaExtractor or MediaMetadataRetriever, so one source value can feed either reader.
 */
package com.fendezo.viewcomponent.xml.video

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import unnamed.Logger3

fun MediaExtractor.setExtractorSource(data: MediaDataSource2) {
    when (data) {
        is MediaDataSource2.UriDataSource -> setDataSource(data.context, data.uri, null)
        is MediaDataSource2.PathDataSource -> setDataSource(data.path)
    }
}

fun MediaMetadataRetriever.setRetrieverSource(data: MediaDataSource2) {
    when (data) {
        is MediaDataSource2.UriDataSource -> setDataSource(data.context, data.uri)
        is MediaDataSource2.PathDataSource -> {
            // The path is logged before it is handed to the retriever.
            Logger3.log("path : ${data.path}")
            setDataSource(data.path)
        }
    }
}
