/*
 * Frame listener that ignores each frame it receives while reporting success for data and header
 * frames.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/** A {@link FrameListener} which essentially does nothing. */
final class NoOpFrameListener implements FrameListener {
    @Override
    public void onRstStream(int streamId, StreamErrorCode errorCode) {
    }

    @Override
    public boolean onData(int streamId, BufferedSource source, int length, boolean endOfStream)
            throws IOException {
        // Skipping exactly length bytes consumes this frame's payload, so later reads from the
        // source start past it.
        source.skip(length);
        return true;
    }

    @Override
    public boolean onHeaders(int streamId, List<HeaderField> responseHeaders) {
        return true;
    }

    @Override
    public boolean onHeaders(int streamId, List<HeaderField> responseHeaders, boolean last) {
        return true;
    }
}
