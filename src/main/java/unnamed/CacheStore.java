/*
 * Declares a store type that adds no members of its own to BaseStore.
 */
package unnamed;

public interface CacheStore extends BaseStore {
}
