/*
 * Pools values in groups keyed by PoolableKey; a HashMap finds each group and a circular
 * doubly-linked list around a sentinel head orders them. get moves its group to the front and pops
 * that group's newest value, and put files a new group at the back. removeLast scans from the
 * back, so groups that get has not touched lose values first. One key object is kept per group, so
 * a duplicate key passed to get or put is released.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap {
    private final Map keyToEntries = new HashMap();
    private final LinkedEntry head = new LinkedEntry();

    GroupedLinkedMap() {
    }

    private void moveToFront(LinkedEntry entry) {
        unlink(entry);
        entry.prev = head;
        entry.next = head.next;
        link(entry);
    }

    private void moveToBack(LinkedEntry entry) {
        unlink(entry);
        entry.prev = head.prev;
        entry.next = head;
        link(entry);
    }

    /**
     * Leaves the entry's own links intact, which lets removeLast step on to entry.prev after
     * unlinking it.
     */
    private static void unlink(LinkedEntry entry) {
        LinkedEntry prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;
    }

    private static void link(LinkedEntry entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    public Object get(PoolableKey key) {
        LinkedEntry linkedEntry = (LinkedEntry) keyToEntries.get(key);
        if (linkedEntry == null) {
            // A new entry links to itself, so the unlink inside moveToFront changes nothing before
            // the splice; the group stays mapped while empty until removeLast drops it.
            linkedEntry = new LinkedEntry(key);
            keyToEntries.put(key, linkedEntry);
        } else {
            key.release();
        }
        moveToFront(linkedEntry);
        return linkedEntry.removeLast();
    }

    public void put(PoolableKey key, Object value) {
        LinkedEntry entry = (LinkedEntry) keyToEntries.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            moveToBack(entry);
            keyToEntries.put(key, entry);
        } else {
            key.release();
        }
        entry.add(value);
    }

    public Object removeLast() {
        LinkedEntry entry = head.prev;
        // Example: back group B is empty and group A before it holds one value. B is unlinked,
        // unmapped and its key released, then A's value is returned. null means every group was
        // empty.
        while (!entry.equals(head)) {
            Object removed = entry.removeLast();
            if (removed != null) {
                return removed;
            }
            unlink(entry);
            keyToEntries.remove(entry.key);
            ((PoolableKey) entry.key).release();
            entry = entry.prev;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupedLinkedMap( ");
        boolean hasContent = false;
        for (LinkedEntry current = head.next; !current.equals(head); current = current.next) {
            hasContent = true;
            sb.append('{');
            sb.append(current.key);
            sb.append(':');
            sb.append(current.size());
            sb.append("}, ");
        }
        if (hasContent) {
            // Trims the ", " left after the last group.
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(" )");
        return sb.toString();
    }

    /**
     * Values act as a stack, newest last, and the list is created on the first add.
     */
    private static class LinkedEntry {
        final Object key;
        private List values;
        LinkedEntry next;
        LinkedEntry prev;

        LinkedEntry() {
            this(null);
        }

        LinkedEntry(Object key) {
            this.next = this;
            this.prev = this;
            this.key = key;
        }

        public void add(Object value) {
            if (values == null) {
                values = new ArrayList();
            }
            values.add(value);
        }

        public Object removeLast() {
            int size = size();
            if (size > 0) {
                return values.remove(size - 1);
            }
            return null;
        }

        public int size() {
            if (values != null) {
                return values.size();
            }
            return 0;
        }
    }
}
