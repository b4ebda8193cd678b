package unnamed

import android.content.Context
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * Assets 패키지에 있는 파일에 대한 유틸리티 메서드들
 */
object AssetUtils {
    /**
     * 전달 받은 경로에 있는 컨텐츠를 읽어들일 수 있는지 여부를 확인한다.
     *
     * @param ctx App Ctx
     * @param assetPath  알아볼 asset 컨텐츠의 경로
     * @return true 읽어들일 수 있는 파일인 경우, false 그렇지 않은 경우
     */
    fun hasAsset(ctx: Context, assetPath: String): Boolean {
        var `is`: InputStream? = null
        try {
            // Opening is the whole check; any failure, such as a missing path, returns false.
            `is` = ctx.assets.open(assetPath)
        } catch (ignored: Exception) {
            return false
        }

        if (`is` == null) {
            return false
        }
        // Closed at once; only whether it opens matters.
        `is`.close()

        return true
    }

    /**
     * 전달 받은 파일의 내용을 문자열 형태로 읽어들여 반환한다.
     *
     * @param ctx App Ctx
     * @param assetPath 읽어들일 파일이 위치한 assets 디렉토리 하위의 경로
     * @return 읽어들인 파일의 내용이 담긴 문자열, 읽어들일 수 없는 경우 빈 문자열
     * @throws IOException 스트림을 닫는 중 오류가 발생한 경우
     */
    @Throws(IOException::class)
    fun readAssetText(ctx: Context, assetPath: String): String {
        var `is`: InputStream? = null
        try {
            `is` = ctx.assets.open(assetPath)
            val buffer = `is`.readBytes()

            return String(buffer, StandardCharsets.UTF_8)
        } catch (ignored: Exception) {
            // Any failure while opening or reading gives an empty string, so an empty asset and a
            // missing one look the same.
            return ""
        } finally {
            `is`?.close()
        }
    }
}
