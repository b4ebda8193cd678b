/*
 * Keeps an ordered list of entries, each pairing a model class and a resource class with a Glide
 * ModelLoaderFactory, and builds ModelLoaders from the entries whose classes fit a request.
 * Entries are appended at the end, and are removed or replaced as a batch; every public or package
 * operation is synchronized on the registry. While a factory builds its loader it receives this
 * registry, and the inUse set marks that entry so nested lookups skip it instead of recursing into
 * the same factory. build wraps several matches in a MultiModelLoader, returns a single match
 * directly, and falls back to an empty loader or an exception when nothing matches.
 */
package unnamed;

import androidx.core.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.Options;

public class ModelLoaderRegistry {
    private final List<Entry> entries = new ArrayList<>();
    private final Pools.Pool pool;
    private final MultiLoaderFactory factory;

    /**
     * Entries whose factory is building right now; a factory that asks this registry for loaders
     * again will not see its own entry.
     */
    private final Set<Entry> inUse = new HashSet<>();

    public ModelLoaderRegistry(Pools.Pool pool) {
        this(pool, DEFAULT_FACTORY);
    }
    private static final MultiLoaderFactory DEFAULT_FACTORY = new MultiLoaderFactory();
    private static class EmptyLoader implements ModelLoader {
        EmptyLoader() {}

        @Override
        public ModelLoader.LoadData buildLoadData(Object model, int width, int height,
                                                  Options options) {
            return null;
        }

        @Override
        public boolean handles(Object model) {
            return false;
        }
    }
    /**
     * Shared loader that handles no model; build returns it when only in-use entries could have
     * matched.
     */
    private static final ModelLoader EMPTY_LOADER = new EmptyLoader();

    ModelLoaderRegistry(Pools.Pool throwableListPool, MultiLoaderFactory multiLoaderFactory) {
        this.pool = throwableListPool;
        this.factory = multiLoaderFactory;
    }

    synchronized void append(
            Class modelClass,
            Class dataClass,
            ModelLoaderFactory factory) {
        addEntry(modelClass, dataClass, factory, true);
    }

    public synchronized ModelLoader build(Class modelClass, Class resourceClass) {
        try {
            List<ModelLoader> modelLoaders = new ArrayList<>();
            // Records that an in-use entry was skipped, which turns a no-match result into the
            // empty loader instead of NoModelLoaderAvailableException.
            boolean alreadyUsedEntry = false;
            for (Entry entry : entries) {
                if (inUse.contains(entry)) {
                    alreadyUsedEntry = true;
                    continue;
                }
                if (entry.handles(modelClass, resourceClass)) {
                    // The entry is marked before its factory runs so a nested build from that
                    // factory skips it, and it is unmarked right after.
                    inUse.add(entry);
                    modelLoaders.add(build(entry));
                    inUse.remove(entry);
                }
            }

            // Example: two matching entries give one MultiModelLoader over both loaders in entry
            // order; a single match is returned unwrapped.
            if (modelLoaders.size() > 1) {
                return factory.build(modelLoaders, pool);
            } else if (modelLoaders.size() == 1) {
                return modelLoaders.get(0);
            } else {
                if (alreadyUsedEntry) {
                    return emptyLoader();
                } else {
                    throw new Registry.NoModelLoaderAvailableException(modelClass, resourceClass);
                }
            }
        } catch (Throwable t) {
            // Any failure clears the whole set, including marks from outer nested builds, so no
            // entry stays blocked once the exception has propagated.
            inUse.clear();
            throw t;
        }
    }

    synchronized List<ModelLoaderFactory> replaceEntries(
            Class modelClass,
            Class dataClass,
            ModelLoaderFactory factory) {
        List<ModelLoaderFactory> removed =
                removeEntries(modelClass, dataClass);
        // Removal runs first, so every entry that handles this pair, including ones registered for
        // supertypes, gives way to one new entry at the end; the removed factories are returned.
        append(modelClass, dataClass, factory);

        return removed;
    }

    synchronized List<ModelLoaderFactory> removeEntries(
            Class modelClass, Class dataClass) {
        List<ModelLoaderFactory> factories = new ArrayList<>();
        for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext(); ) {
            Entry entry = iterator.next();
            // Matching uses assignability, so an entry registered for Object matches any model
            // class and is removed as well.
            if (entry.handles(modelClass, dataClass)) {
                iterator.remove();
                factories.add(getFactory(entry));
            }
        }
        return factories;
    }

    private void addEntry(
            Class modelClass,
            Class dataClass,
            ModelLoaderFactory factory,
            boolean append) {
        Entry entry =
                new Entry(modelClass, dataClass, factory);
        // append true puts the entry last; false would put it first, ahead of all others in
        // iteration order.
        entries.add(append ? entries.size() : 0, entry);
    }

    synchronized List<Class> getResourceClasses(Class modelClass) {
        List<Class> result = new ArrayList<>();
        for (Entry entry : entries) {
            // Each resource class is listed once, in the order of the first entry that handles the
            // model.
            if (!result.contains(entry.resourceClass)) {
                if (entry.handlesModel(modelClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }

        return result;
    }

    synchronized List<ModelLoader> getModelLoaders(
            Class modelClass) {
        try {
            List<ModelLoader> loaders = new ArrayList<>();
            for (Entry entry : entries) {
                // Unlike build, a skipped in-use entry is not recorded here, and no match yields
                // an empty list rather than an exception.
                if (inUse.contains(entry)) {
                    continue;
                }
                if (entry.handlesModel(modelClass)) {
                    inUse.add(entry);
                    loaders.add(build(entry));
                    inUse.remove(entry);
                }
            }
            return loaders;
        } catch (Throwable throwable) {
            inUse.clear();
            throw throwable;
        }
    }

    private static ModelLoader emptyLoader() {
        return EMPTY_LOADER;
    }

    private ModelLoader build(Entry entry) {
        // The factory receives this registry, which is how nested build and getModelLoaders calls
        // re-enter this class.
        return (ModelLoader) Preconditions2.checkNotNull(entry.factory.build(this));
    }

    private ModelLoaderFactory getFactory(
            Entry entry) {
        return entry.factory;
    }

    static class MultiLoaderFactory {
        public MultiModelLoader build(
                List modelLoaders, Pools.Pool throwableListPool) {
            return new MultiModelLoader(modelLoaders, throwableListPool);
        }
    }

    private static class Entry {
        private final Class modelClass;
        final Class resourceClass;
        final ModelLoaderFactory factory;

        public Entry(
                Class modelClass,
                Class resourceClass,
                ModelLoaderFactory factory) {
            this.modelClass = (modelClass);
            this.resourceClass = (resourceClass);
            this.factory = (factory);
        }

        public boolean handles(Class<?> modelClass, Class<?> dataClass) {
            // An entry fits when the requested model class is its model class or a subtype, and
            // its resource class is the requested data class or a supertype; example: an (Object,
            // InputStream) entry fits a (String, InputStream) request.
            return handlesModel(modelClass) && resourceClass.isAssignableFrom(dataClass);
        }

        public boolean handlesModel(Class<?> modelClass) {
            return this.modelClass.isAssignableFrom(modelClass);
        }
    }
}
