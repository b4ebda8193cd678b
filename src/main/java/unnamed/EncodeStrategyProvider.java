/*
 * Extends Glide's Encoder so that an implementer also reports an EncodeStrategy chosen from the
 * given load Options.
 */
package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

public interface EncodeStrategyProvider extends Encoder {
    EncodeStrategy getEncodeStrategy(final Options loadOptions2);
}
