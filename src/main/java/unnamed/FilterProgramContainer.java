/*
 * Hands out OpenGL program ids for filters and keeps one container per thread in a static
 * concurrent map keyed by the Thread object. When useProgramCache holds, programs are cached by
 * filter equality and reused, and deleting only flags the entry. Otherwise every request compiles
 * a fresh program and deleting frees it at once. Because getInstance picks the container by the
 * current thread, calls made from different threads see different caches.
 */
package unnamed;

import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex;
import com.fendezo.renderkit.RenderKitConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilterProgramContainer {
    private static final Map containers = new ConcurrentHashMap();
    /**
     * Not synchronized; getInstance gives each thread its own container and so its own map.
     */
    public Map<ProgramKey, Integer> programIds = new HashMap();

    /**
     * Returns the cached id, or -1 when no equal key exists; the deleted flag is not checked, so a
     * flagged program is still returned.
     */
    private int findProgramId(FilterProgram filter) {
        FilterProgramContainer.ProgramKey key = new FilterProgramContainer.ProgramKey(filter);
        return this.programIds.containsKey(key) ? (Integer)this.programIds.get(key) : -1;
    }

    /**
     * Scans the keys one by one and compares with the filter's own equals rather than
     * filterEquals, returning null when none matches.
     */
    private FilterProgramContainer.ProgramKey findKey(FilterProgram filter) {
        Iterator iterator = this.programIds.keySet().iterator();

        FilterProgramContainer.ProgramKey key;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            key = (FilterProgramContainer.ProgramKey)iterator.next();
        } while(!key.filter.equals(filter));

        return key;
    }

    static String describeContainer() {
        return "FilterProgramContainer(" + Thread.currentThread().getName() + ")";
    }

    public static FilterProgramContainer getInstance() {
        return getInstanceFor(Thread.currentThread());
    }

    private static FilterProgramContainer getInstanceFor(Object owner) {
        FilterProgramContainer container = null;
        if (containers.containsKey(owner)) {
            container = (FilterProgramContainer)containers.get(owner);
        } else {
            container = new FilterProgramContainer();
            containers.put(owner, container);
        }

        return container;
    }

    private FilterProgramContainer() {
    }

    // Programs are cached only on PowerVR renderers
    private static boolean useProgramCache() {
        // Caching is off whenever RenderEnvironment reports support, whatever the renderer.
        if (RenderEnvironment.isSupported()) {
            return false;
        } else {
            return RenderKitConfig.renderKitInterface.isPowerVRRenderer();
        }
    }

    /**
     * Keeps the first id stored for a key and does not put a later id for an equal filter, though
     * the log line still reports that id.
     */
    private void storeProgram(FilterProgram filter, int programId) {
        FilterProgramContainer.ProgramKey key = new FilterProgramContainer.ProgramKey(filter);
        if (!this.programIds.containsKey(key)) {
            this.programIds.put(key, programId);
        }

        RenderKitConfig.logHelper.log(describeContainer() + ".put(" + filter.getClass().getSimpleName() + ", " + programId + "). program count = " + this.programIds.size());
    }

    private void markDeleted(FilterProgram filter) {
        FilterProgramContainer.ProgramKey key = this.findKey(filter);
        if (key != null) {
            key.deleted = true;
        }

    }

    public void deleteProgram(FilterProgram filter, int programId) {
        if (!useProgramCache()) {
            GLES20Ex.glDeleteProgram(this, programId);
        } else {
            this.markDeleted(filter);
        }

    }

    /**
     * Example with caching on: the first request for filter A compiles, say, id 7 and stores it; a
     * later request with a filter that filterEquals A returns 7 without compiling.
     */
    public int getProgram(FilterProgram filter, String vertexShader, String fragmentShader) {
        if (!useProgramCache()) {
            return GlProgramFactory.createProgram(this, vertexShader, fragmentShader);
        } else {
            int cachedId = this.findProgramId(filter);
            int programId;
            if (cachedId != -1) {
                programId = cachedId;
            } else {
                programId = GlProgramFactory.createProgram(this, vertexShader, fragmentShader);
                this.storeProgram(filter, programId);
            }

            return programId;
        }
    }

    /**
     * equals and hashCode delegate to filterEquals and filterHashCode, so two distinct filter
     * objects can share one cache entry.
     */
    static class ProgramKey {
        final FilterProgram filter;
        boolean deleted;

        public ProgramKey(FilterProgram filter) {
            this.filter = filter;
            this.deleted = false;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof FilterProgramContainer.ProgramKey ? ((FilterProgramContainer.ProgramKey)other).filter.filterEquals(this.filter) : false;
        }

        @Override
        public int hashCode() {
            return this.filter.filterHashCode();
        }
    }
}
