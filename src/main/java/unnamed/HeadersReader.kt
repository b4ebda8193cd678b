package unnamed

import okhttp3.Headers as g
import okio.BufferedSource as rl0

/**
 * 입력 스트림에서 HTTP 헤더를 읽습니다.
 */
class HeadersReader(private val source: rl0) {
    /**
     * One 256 * 1024 = 262144 budget is shared by every line this reader reads.
     */
    private var bytesLeft = headerLimit.toLong()

    /** 빈 줄이 나올 때까지 헤더 라인을 읽습니다.  */
    fun readHeaders(): g {
        val result = g.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    /** 남은 한도 안에서 한 줄을 읽고 그 길이만큼 한도를 줄입니다. */
    fun readLine(): String {
        val line = source.readUtf8LineStrict(bytesLeft)
        bytesLeft -= line.length.toLong()
        return line
    }

    companion object {
        const val headerLimit = 256 * 1024
    }
}
