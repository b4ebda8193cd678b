/*
 * Pairs an ImageFetcher.Factory with a TypeDescriptor; sort order defaults to zero.
 */
package unnamed;

public interface TypedItem {
    ImageFetcher.Factory factory();

    TypeDescriptor type();

    default int getSortOrder() {
        return 0;
    }
}
