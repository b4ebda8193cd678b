/*
 * Starts a ContentInfo builder from an existing ContentInfo, for making altered copies.
 */
package unnamed;

import android.view.ContentInfo;

public abstract class ContentInfoUtils {

  public static ContentInfo.Builder toBuilder(ContentInfo contentInfo) {
    return new ContentInfo.Builder(contentInfo);
  }
}
