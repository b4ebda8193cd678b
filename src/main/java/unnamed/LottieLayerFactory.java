/*
 * Contract for building the Lottie content for one layer from the drawable, composition and base
 * layer.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

public interface LottieLayerFactory {
    Content createLayer(LottieDrawable lottieDrawable, LottieComposition lottieComposition, BaseLayer layer);
}
