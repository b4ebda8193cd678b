/*
 * Reads one GIF data sub-block: a length byte followed by that many data bytes, which are skipped
 * rather than kept. A zero length returns the shared TERMINATOR instance, which isTerminator
 * recognises by identity.
 */
package unnamed;

import com.github.penfeizhou.animation.gif.io.GifReader;

import java.io.IOException;

public class GifSubBlock implements GifBlock {
    private final int blockSize;
    public static final GifSubBlock TERMINATOR = new GifSubBlock(0);
    private int startPosition;

    public GifSubBlock(int blockSize) {
        super();
        this.blockSize = blockSize;
    }

    public boolean isTerminator() {
        return this == GifSubBlock.TERMINATOR;
    }

    public static GifSubBlock readBlock(GifReader reader) throws IOException {
        int blockSize = reader.peek() & 0xFF;
        if(blockSize == 0) {
            return GifSubBlock.TERMINATOR;
        }
        GifSubBlock block = new GifSubBlock(blockSize);
        // Taken after the length byte, so it marks where the skipped data begins.
        block.startPosition = reader.position();
        block.skipData(reader);
        return block;
    }

    @Override
    public void skipData(GifReader reader) throws IOException {
        reader.skip(this.blockSize);
    }
}
