/*
 * Queue front that keeps the current LockFreeQueueCore segment in a volatile field swapped by
 * compare-and-set. Each operation reads the current core and retries. When the core reports it is
 * frozen (addLast result 1, REMOVE_FROZEN from removal, or close returning false), the list tries
 * to move the field to core.next() and loops. The first core has capacity 8.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeList {

    private volatile Object _cur$volatile;

    public LockFreeList(boolean z) {
        this._cur$volatile = new LockFreeQueueCore(8, z);
    }


    private static final AtomicReferenceFieldUpdater getUpdater() {
        return _cur$volatile$FU;
    }

    /**
     * The updater finds the field by its name string, so renaming _cur$volatile fails when the
     * class initializes.
     */
    private static final AtomicReferenceFieldUpdater _cur$volatile$FU = AtomicReferenceFieldUpdater.newUpdater(LockFreeList.class, Object.class, "_cur$volatile");

    public final boolean addLast(Object obj) {
        while (true) {
            Object seg = (LockFreeQueueCore) getUpdater().get((this));
            int result = ((LockFreeQueueCore) seg).addLast(obj);
            // Result 0 means the element was stored, 1 means the core is frozen and the list moves
            // on, and 2 means addLast reports failure. Any other value just retries.
            if (result == 0) {
                return true;
            } else if (result == 1) {
                // A failed compare-and-set is harmless: another thread has already replaced the
                // core, and the loop reads the new one.
                getUpdater().compareAndSet((this), (Object)seg, ((LockFreeQueueCore) seg).next());
            } else if (result == 2) {
                return false;
            }
        }
    }

    public final void close() {
        while (true) {
            LockFreeQueueCore core = ((LockFreeQueueCore)getUpdater().get((this)));
            if (core.close()) return;
            getUpdater().compareAndSet((this), core, core.next());
        }
    }

    /**
     * Reports the size of the current core only.
     */
    public final int getSize() {
        return ((LockFreeQueueCore)getUpdater().get(this)).getSize();
    }

    public final Object removeFirst() {
        while (true) {
            LockFreeQueueCore core = (LockFreeQueueCore)getUpdater().get(this);
            Object element = core.removeFirstOrNull();
            if (element != LockFreeQueueCore.REMOVE_FROZEN) return element;
            getUpdater().compareAndSet(this, ((Object)core), (Object)core.next());
        }
    }
}
