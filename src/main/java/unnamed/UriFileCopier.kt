package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.NotSupportedMimeType
import okio.buffer
import okio.sink
import okio.source

object UriFileCopier {

    /**
     * uri에 해당하는 파일을 임시 파일로 복사하고 파일 경로를 반환합니다.
     * 실패한 경우 빈 문자열을 반환합니다.
     */
    fun copyToTempFile(uri: Uri?): String {
        if (uri == null) {
            return ""
        }
        // Any failure, including unsupported media, returns an empty string instead of throwing.
        return runCatching {
            val context = SodaApplication.getContext()

            val contentResolver = context.contentResolver
            if (HeifFileFilter.getInstance().isAllowedMedia(contentResolver, uri).not()) {
                throw NotSupportedMimeType()
            }
            // A null stream from the resolver also yields an empty string.
            val inputStream = contentResolver.openInputStream(uri) ?: return ""
            inputStream.use {
                val outputFile = FileNameHelper.createTempFile()
                val source = it.source()
                // The sink and the input stream are both closed by use, even when the copy throws.
                outputFile.sink().buffer().use { sink ->
                    sink.writeAll(source)
                    sink.flush()
                }
                outputFile.absolutePath
            } ?: ""
        }.getOrDefault("")
    }
}
