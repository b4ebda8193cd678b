/*
 * Raw-typed Iterator interface that adds no methods.
 */
package unnamed;

import java.util.Iterator;

public interface UntypedIterator extends Iterator {

}
