/*
 * Returns a buffered strip source rebuilt with the original options when RGB565 is allowed and the
 * source matches the default media type, otherwise the source unchanged.
 */
package unnamed;

public abstract class BufferedSources {
   public static final ImageSource bufferIfNeeded(ImageSource imageSource, boolean allowRgb565) {
      return allowRgb565 && DecodeUtils.matches(MediaTypes.DEFAULT, imageSource.source())
         ? ImageSources.createWithDefaults(SourceBuffers.buffer(new GifStripSource(imageSource.source())), imageSource.getOptions(), null, 4, null)
         : imageSource;
   }
}
