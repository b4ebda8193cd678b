/*
 * Specializes FlagContainer with a fixed kind value and sets flag 88 when constructed; the hasFlag
 * methods each test a single flag value through isFlagSet. A separate map holds extras: putExtras
 * merges entries, overwriting equal keys, and returns this for chaining, while getExtras returns a
 * read-only view that still shows later merges.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FlagSet extends FlagContainer {

    private static final int KIND = 125;

    private Map flags = new HashMap();

    public FlagSet() {
        setFlag(88, true);
    }

    @Override
    protected int getKind() {
        return KIND;
    }

    public boolean hasFlag16() {
        return isFlagSet(16);
    }

    public boolean hasFlag64() {
        return isFlagSet(64);
    }

    public boolean hasFlag8() {
        return isFlagSet(8);
    }

    public boolean hasFlag32() {
        return isFlagSet(32);
    }

    public boolean hasFlag1() {
        return isFlagSet(1);
    }

    public boolean hasFlag4() {
        return isFlagSet(4);
    }

    public Map getExtras() {
        return Collections.unmodifiableMap(flags);
    }

    public FlagSet putExtras(Map map) {
        flags.putAll(map);
        return this;
    }
}
