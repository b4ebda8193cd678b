/*
 * Parses a GIF application extension: reads a length-prefixed application name, and for
 * NETSCAPE2.0 reads a 16-bit loop count when the next bytes are 3 and 1. Every remaining sub-block
 * is then skipped up to the terminator. loopCount stays -1 when no loop count was read.
 */
package unnamed;

import com.github.penfeizhou.animation.gif.io.GifReader;

import java.io.IOException;

public class NetscapeLoopBlock extends com.github.penfeizhou.animation.gif.decode.ExtensionBlock {
    public String appName;
    public int loopCount;

    public NetscapeLoopBlock() {
        this.loopCount = -1;
    }

    @Override
    public void receive(GifReader reader) throws IOException {
        byte length = reader.peek();
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < length; ++i) {
            builder.append(((char)reader.peek()));
        }
        this.appName = builder.toString();
        if("NETSCAPE2.0".equals(this.appName)) {
            if((reader.peek() & 0xFF) == 3 && (reader.peek() & 0xFF) == 1) {
                this.loopCount = reader.readUInt16();
            }
            while(true) {
                if(GifSubBlock.readBlock(reader).isTerminator()) {
                    break;
                }
            }
        }
        else {
            while(true) {
                if(GifSubBlock.readBlock(reader).isTerminator()) {
                    break;
                }
            }
        }
    }

    @Override
    public int size() {
        // Keeps no block bytes, so it reports no size.
        return 0;
    }
}
