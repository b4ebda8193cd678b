/*
 * A pool factory that builds each new LoadJob from the outer JobFactory's disk cache provider and
 * job pool.
 */
package unnamed;

class ObjectFactory implements ObjectPools.Factory {
    final LoadEngine.JobFactory outer;

    ObjectFactory(LoadEngine.JobFactory outer) {
        this.outer = outer;
    }

    @Override
    public Object create() {
        return new LoadJob<>(outer.diskCacheProvider, outer.jobPool);
    }
}
