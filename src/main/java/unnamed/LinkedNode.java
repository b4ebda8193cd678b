package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Base class for kotlinx lock-free list nodes, with n fixed to false.
 */
public abstract class LinkedNode extends LockFreeLinkedListNode {
    @Override
    public boolean n() {
        return false;
    }
}
