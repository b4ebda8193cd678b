/*
 * Holds two GIF option keys, each built from a unique string name and a default:
 * DecodeFormat.DEFAULT for decoding and false for disabling animation.
 */
package unnamed;
import com.bumptech.glide.load.DecodeFormat;

public final class GifOptions {
   public static final Digester<DecodeFormat> decodeFormat;
   public static final Digester<Boolean> disableAnimation;

   static {
      decodeFormat = Digester.create("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
      disableAnimation = Digester.create("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
   }
}
