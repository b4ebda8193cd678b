/*
 * Shared file-separator and UTF-8 charset constants, resolved once at class initialization.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

public abstract class FileConstants {

  public static final String fileSeparator = File.separator;

  public static final Charset utf8Charset = Charset.forName("UTF-8");

  /**
   * The same Charset object as utf8Charset.
   */
  public static final Charset defaultCharset = utf8Charset;
}
