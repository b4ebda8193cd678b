package unnamed;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to store a series of {@link Transcoder}s which can convert from one class to another.
 */
public class TranscoderRegistry {
    /**
     * Kept in registration order; lookups scan it linearly, so when several entries match, the
     * earliest registered wins.
     */
    private final List<Entry<?, ?>> transcoders = new ArrayList<>();

    /**
     * Adds the given {@link Transcoder} to the list of known transcoders.
     *
     * @param <Z> The type of the class that the {@link Transcoder} will translate from.
     * @param <R> The type of the class that the {@link Transcoder} will translate to.
     * @param decodedClass The class that the {@link Transcoder} will translate from.
     * @param transcodedClass The class that the {@link Transcoder} will translate to.
     * @param transcoder The {@link Transcoder} to add.
     */
    @SuppressWarnings("unchecked")
    public synchronized <Z, R> void register(@NonNull Class<Z> decodedClass,
                                             @NonNull Class<R> transcodedClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Duplicates are not checked; a repeated pair is appended after the first one and is never
        // returned by getTranscoder.
        transcoders.add(new Entry<>(decodedClass, transcodedClass, transcoder));
    }

    /**
     * Returns the first stored {@link Transcoder} from the given data class to the given
     * resource class.
     *
     * <p> If no such {@link Transcoder} exists, throws a
     * {@link IllegalArgumentException} rather than returning null. </p>
     *
     * @param <Z> The type of the class that will be translated from.
     * @param <R> The type of resource class that will be translated to.
     * @param decodedClass The class that will be translated from.
     * @param transcodedClass The class that will be translated to.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(@NonNull Class<Z> decodedClass,
                                                             @NonNull Class<R> transcodedClass) {
        // When the source type already is the target type, the identity object is returned without
        // consulting the list, even if a transcoder is registered for that pair.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        // Matching is by assignability, not equality, so an entry for a supertype can serve a
        // subtype.
        for (Entry<?, ?> entry : transcoders) {
            if (entry.handles(decodedClass, transcodedClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }
        // A missing route is signalled by this exception, never by null.
        throw new IllegalArgumentException("No transcoder registered to transcode from "
                + decodedClass + " to " + transcodedClass);
    }


    /**
     * Returns the list of registered resource classes that we can transcode the given data class
     *  to.
     *
     * @param <Z> The type of the class we'd like to decode into.
     * @param <R> The type of the class we'd like to transcode to.
     * @param registeredModelClass The class we'd like to decode into.
     * @param targetResourceClass The class we'd like to transcode to.
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> registeredModelClass, @NonNull Class<R> targetResourceClass) {
        List<Class<R>> result = new ArrayList<>();
        // Same shortcut as getTranscoder: an assignable source yields only the target class.
        if (targetResourceClass.isAssignableFrom(registeredModelClass)) {
            result.add(targetResourceClass);
            return result;
        }
        // Each matching entry adds the same target class again, so two matches give [R, R]; an
        // empty list means no route.
        for (Entry<?, ?> entry : transcoders) {
            if (entry.handles(registeredModelClass, targetResourceClass)) {
                result.add(targetResourceClass);
            }
        }
        return result;
    }

    private static final class Entry<Z, R> {
        private final Class<Z> dataClass;
        private final Class<R> transcodedClass;
        final ResourceTranscoder<Z, R> transcoder;

        Entry(@NonNull Class<Z> dataClass, @NonNull Class<R> transcodedClass,
              @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodedClass = transcodedClass;
            this.transcoder = transcoder;
        }

        public boolean handles(@NonNull Class<?> dataClass, @NonNull Class<?> transcodedClass) {
            // The request's source must be a subtype of the entry's data class, and the entry's
            // output a subtype of the requested target. For example, an Object-to-String entry
            // handles an Integer-to-CharSequence request.
            return this.dataClass.isAssignableFrom(dataClass)
                    && transcodedClass.isAssignableFrom(this.transcodedClass);
        }
    }
}
