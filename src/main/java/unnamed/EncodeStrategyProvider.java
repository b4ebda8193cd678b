package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;

public interface EncodeStrategyProvider extends Encoder {
    /**
     * Chooses which EncodeStrategy applies for the given options.
     */
    EncodeStrategy getEncodeStrategy(final LoadOptions2 loadOptions2);
}
