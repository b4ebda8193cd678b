/*
 * Visitor that appends each scanned value plus 4 to a shared builder as a comma-separated list.
 * For example, values 1 and 2 give "5, 6".
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class IntListBuilder implements StreamScanner.Visitor {
  boolean first;

  final StringBuilder builder;

  IntListBuilder(StreamScanner scanner, StringBuilder builder) {
    this.builder = builder;
    this.first = true;
  }


  public void accept(InputStream inputStream, int value) throws IOException {
    if (this.first) {
      this.first = false;
    } else {
      this.builder.append(", ");
    }
    this.builder.append(value + 4);
  }
}
