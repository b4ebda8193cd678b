/*
 * Exposes the platform path separator, read once from the system properties when the interface
 * initializes.
 */
package unnamed;

public interface FileSystemConstants {
  String SEPARATOR = initSeparator();

  static String initSeparator() {
    System.getProperty("file.encoding");
    return System.getProperty("file.separator");
  }
}
