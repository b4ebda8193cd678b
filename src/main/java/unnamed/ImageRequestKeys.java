/*
 * Static accessors that pass an ImageRequestOptions2, together with one of three private key
 * objects built once at class initialization, to coil3.d.b and cast what it returns.
 */
package unnamed;

public abstract class ImageRequestKeys {

  private static final coil3.c.c_2 errorKey = new coil3.c.c_2("GET");

  private static final coil3.c.c_2 networkKey = new coil3.c.c_2(coil3.network.c.c_3);

  public static final String getRequestMethod(ImageRequestOptions2 imageRequestOptions2) {
    return (String) coil3.d.b(imageRequestOptions2, errorKey);
  }

  public static final coil3.network.c getNetworkType(ImageRequestOptions2 imageRequestOptions2) {
    return (coil3.network.c) coil3.d.b(imageRequestOptions2, networkKey);
  }

  private static final coil3.c.c_2 nullKey = new coil3.c.c_2(null);

  /**
   * Passes the looked-up value through Casts.checkNull and returns null whenever it completes.
   */
  public static final SuspendHandler requireResult(ImageRequestOptions2 imageRequestOptions2) {
    Casts.checkNull(coil3.d.b(imageRequestOptions2, nullKey));
    return null;
  }
}
