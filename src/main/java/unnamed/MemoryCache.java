/*
 * Keeps resources in two maps keyed by CacheKey, and each resource's isRetained flag chooses the
 * map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class MemoryCache  {

  private final Map<CacheKey, Resource<?>> standardEntries = new HashMap<>();
  private final Map<CacheKey, Resource<?>> retainedEntries = new HashMap<>();

  private Map<CacheKey, Resource<?>> entriesFor(boolean o) {
    return o ? retainedEntries : standardEntries;
  }

  void put2(CacheKey key, Resource<?> resource) {
    entriesFor(resource.isRetained()).put(key, resource);
  }

  void remove(CacheKey key, Resource<?> resource) {
    Map<CacheKey, Resource<?>> m = entriesFor(resource.isRetained());
    // Removes the entry only when the stored value equals the given resource, so a different
    // resource put under the same key stays.
    if (resource.equals(m.get(key))) {
      m.remove(key);
    }
  }

  Resource<?> get2(CacheKey key,boolean isRetained) {
    return (isRetained ? retainedEntries : standardEntries).get(key);
  }
}
