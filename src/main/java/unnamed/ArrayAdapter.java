/*
 * Writes any Java array, primitive or object, by passing each element in index order to
 * outer.write with the same builder.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;

import javax.annotation.Nullable;

class ArrayAdapter extends bE<Object> {
    final bE outer;

    ArrayAdapter(bE outer) {
        this.outer = outer;
    }

    @Override
    void write(dE builder, @Nullable Object dataSource) throws IOException {
        // A null array writes nothing; a non-array argument makes Array.getLength throw
        // IllegalArgumentException.
        if (dataSource == null) {
            return;
        }
        int length = Array.getLength(dataSource);
        for (int i = 0; i < length; ++i) {
            this.outer.write(builder, Array.get(dataSource, i));
        }
    }
}
