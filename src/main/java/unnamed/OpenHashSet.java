/*
 * Set that keeps its elements in one power-of-two array with linear probing, a null slot marking a
 * free place, so null elements cannot be stored (add(null) throws when it calls hashCode). add
 * probes from the mixed hash until it finds an equal element or a gap, and doubles the table once
 * size reaches three quarters of capacity. remove finds the element and closes the gap with
 * shiftKeys so later probe chains stay unbroken. keys() returns the backing array itself, gaps
 * included.
 */
package unnamed;

import io.reactivex.internal.util.Pow2;

public final class OpenHashSet<T> {
    /**
     * Count of stored elements; mask is capacity minus one and maxSize the count at which add
     * doubles the table.
     */
    int size;
    final float loadFactor;
    int mask;
    int maxSize;
    T[] keys;

    public OpenHashSet() {
        this.loadFactor = 0.75F;
        // Sixteen slots to start: mask 15 and maxSize 12, so the twelfth add triggers the first
        // resize.
        int size = Pow2.roundToPowerOfTwo(16);
        this.mask = size - 1;
        this.maxSize = (int)((float)size * this.loadFactor);
        this.keys = (T[])new Object[size];
    }

    /**
     * Called once the element at pos is found: decrements size, then scans forward and moves back
     * each key whose home slot does not lie cyclically in (last, pos], since it would be
     * unreachable past the hole; clears the hole at the first empty slot and always returns true.
     */
    boolean shiftKeys(int pos, T[] data, int mask) {
        --this.size;
        int last = pos;

        while(true) {
            T curr;
            int slot;
            while(true) {
                pos = pos + 1 & mask;
                curr = data[pos];
                if (curr == null) {
                    data[last] = null;
                    return true;
                }

                slot = hash(curr.hashCode()) & mask;
                if (last <= pos) {
                    // E.g. mask 15, last 5, pos 6: a key with home slot 5 moves back into 5, while
                    // one with home slot 6 stays and the scan goes on.
                    if (last >= slot || slot > pos) {
                        break;
                    }
                } else if (last >= slot && slot > pos) {
                    break;
                }
            }

            // The moved key fills the hole, and its old slot becomes the next hole to fill.
            data[last] = curr;
            last = pos;
        }
    }

    public boolean add(T o) {
        T[] keys = this.keys;
        int mask = this.mask;
        // Home slot is the mixed hash cut to the table by the mask, e.g. mask 15 keeps the low
        // four bits.
        int index = hash(o.hashCode()) & mask;
        T curr = keys[index];
        if (curr != null) {
            if (curr.equals(o)) {
                return false;
            }

            while(true) {
                index = index + 1 & mask;
                curr = keys[index];
                if (curr == null) {
                    break;
                }

                if (curr.equals(o)) {
                    return false;
                }
            }
        }

        keys[index] = o;
        // Resize runs after storing: with 16 slots the twelfth element doubles the table to 32 and
        // sets maxSize to 24.
        if (++this.size >= this.maxSize) {
            T[] oldKeys = this.keys;
            int oldCapacity = oldKeys.length;
            int newCapacity = oldCapacity << 1;
            mask = newCapacity - 1;
            T[] newKeys = (T[])new Object[newCapacity];

            // reinsert every key into the doubled table
            for(int j = this.size; j-- != 0; newKeys[index] = oldKeys[oldCapacity]) {
                do {
                    --oldCapacity;
                } while(oldKeys[oldCapacity] == null);

                index = hash(oldKeys[oldCapacity].hashCode()) & mask;
                if (newKeys[index] != null) {
                    do {
                        index = index + 1 & mask;
                    } while(newKeys[index] != null);
                }
            }

            this.mask = mask;
            this.maxSize = (int)((float)newCapacity * this.loadFactor);
            this.keys = newKeys;
            return true;
        }

        return true;
    }

    public Object[] keys() {
        return (Object[])this.keys;
    }

    /**
     * Probes like add; reaching an empty slot before a match means the element is absent.
     */
    public boolean remove(T o) {
        T[] keys = this.keys;
        int mask = this.mask;
        int index = hash(o.hashCode()) & mask;
        T fails = keys[index];
        if (fails == null) {
            return false;
        } else if (fails.equals(o)) {
            this.shiftKeys(index, keys, mask);
            return true;
        } else {
            do {
                index = index + 1 & mask;
                fails = keys[index];
                if (fails == null) {
                    return false;
                }
            } while(!fails.equals(o));

            this.shiftKeys(index, keys, mask);
            return true;
        }
    }

    /**
     * Multiplies by a fixed odd constant and XORs the high 16 bits into the low 16, so masking,
     * which keeps only low bits, still depends on the upper bits of hashCode.
     */
    static int hash(int value) {
        int h = value * -1640531527;
        return h ^ h >>> 16;
    }
}
