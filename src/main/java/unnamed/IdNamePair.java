/*
 * Immutable holder that pairs an int id with a name.
 */
package unnamed;

public final class IdNamePair {
    private final int id;
    private final String name;

    public IdNamePair(int i, String str) {
        this.id = i;
        this.name = str;
    }
}
