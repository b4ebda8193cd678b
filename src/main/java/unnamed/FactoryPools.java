/*
 * Builds object pools on top of androidx Pools.SynchronizedPool that always hand out an object.
 * When the backing pool is empty, a Factory creates a new one. FactoryPool combines the pool, the
 * factory and a Resetter: release marks Poolable objects as recycled and runs the resetter before
 * returning the object to the pool, and acquire clears that mark. The list pool empties each list
 * on release, so an acquired list starts empty.
 */
package unnamed;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
    private static final Resetter noOpResetter = new Resetter() {
        @Override
        public void reset(Object obj) {
        }
    };

    public interface Factory {
        Object create();
    }

    private static final class FactoryPool implements Pools.Pool {
        private final Factory factory;
        private final Pools.Pool pool;
        private final Resetter resetter;

        FactoryPool(Pools.Pool pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public Object acquire() {
            // The backing pool returns null when it holds nothing, and only then is the factory
            // used.
            Object acquire = this.pool.acquire();
            if (acquire == null) {
                acquire = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    acquire.getClass().toString();
                }
            }
            if (acquire instanceof Poolable) {
                ((Poolable) acquire).getVerifier().setRecycled(false);
            }
            return acquire;
        }

        @Override
        public boolean release(Object obj) {
            // The mark and the reset both happen before the object goes back, so nothing sits in
            // the pool in a used state. When the pool is full, the object is still reset and
            // release returns false.
            if (obj instanceof Poolable) {
                ((Poolable) obj).getVerifier().setRecycled(true);
            }
            this.resetter.reset(obj);
            return this.pool.release(obj);
        }
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter {
        void reset(Object obj);
    }

    private static Pools.Pool wrapWithNoOpResetter(Pools.Pool pool, Factory factory) {
        return wrapPool(pool, factory, getNoOpResetter());
    }

    private static Pools.Pool wrapPool(Pools.Pool pool, Factory factory, Resetter resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    private static Resetter getNoOpResetter() {
        return noOpResetter;
    }

    public static Pools.Pool createSimplePool(int i, Factory factory) {
        // The size caps how many idle objects are kept. More can be created, but the extras are
        // not retained on release.
        return wrapWithNoOpResetter(new Pools.SynchronizedPool(i), factory);
    }

    public static Pools.Pool createDefaultListPool() {
        return createListPool(20);
    }

    public static Pools.Pool createListPool(int i) {
        return wrapPool(new Pools.SynchronizedPool(i), new Factory() {
            @Override
            public List create() {
                return new ArrayList();
            }
        }, new Resetter() {
            public void resetList(List list) {
                list.clear();
            }

            @Override
            public void reset(Object obj) {
                resetList((List) obj);
            }
        });
    }
}
