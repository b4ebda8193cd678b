/*
 * Builds LoadRequest objects, passing the model, signature, target size, transformation map,
 * resource and transcode classes, and options unchanged to the constructor.
 */
package unnamed;

import java.util.Map;
import com.bumptech.glide.load.Options;

/** Creates {@link LoadRequest} objects. */
class LoadRequestFactory {

  LoadRequestFactory() {
  }

  LoadRequest newLoadRequest(Object model, CacheKey signature, int width,
                                    int height, Map<Class<?>, ResourceTransformation<?>> transformations,
                                    Class<?> resourceClass, Class<?> transcodeClass, Options options) {
    return new LoadRequest(model, signature, width, height, transformations, resourceClass, transcodeClass, options);
  }
}
