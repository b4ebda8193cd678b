/*
 * Reads and writes boolean flags selected by an int mask.
 */
package unnamed;

public interface FlagStore {

    boolean getFlag(int mask);

    void setFlag(int mask, boolean value);
}
