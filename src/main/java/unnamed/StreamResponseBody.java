/*
 * OkHttp ResponseBody over a BufferedSource that is already open, reporting the length and content
 * type given at construction. Every source() call returns that same instance.
 */
package unnamed;

import javax.annotation.Nullable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class StreamResponseBody extends  ResponseBody {
    @Nullable private final String contentTypeString;
    /**
     * Returned unchanged; OkHttp treats -1 as an unknown length.
     */
    private final long contentLengthBytes;
    private final BufferedSource source;

    public StreamResponseBody(@Nullable String contentTypeString, long contentLengthBytes, BufferedSource source) {
        this.contentTypeString = contentTypeString;
        this.contentLengthBytes = contentLengthBytes;
        this.source = source;
    }

    @Override public long contentLength() {
        return contentLengthBytes;
    }

    @Override public MediaType contentType() {
        // Parsed on every call; a null string gives null, and MediaType.parse also gives null for
        // a malformed one.
        return contentTypeString != null ? MediaType.parse(contentTypeString) : null;
    }

    @Override public BufferedSource source() {
        return source;
    }
}
