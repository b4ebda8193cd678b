package unnamed;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

public interface LottieLayerFactory {
    /**
     * Builds the renderer for one layer of a composition.
     */
    Renderer2 createLayer(LottieDrawable lottieDrawable, LottieComposition lottieComposition, BaseLayer layer);
}
