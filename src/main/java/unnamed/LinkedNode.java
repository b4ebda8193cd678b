package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Base class for kotlinx lock-free list nodes, with isRemoved fixed to false.
 */
public abstract class LinkedNode extends LockFreeLinkedListNode {
    @Override
    public boolean isRemoved() {
        return false;
    }
}
