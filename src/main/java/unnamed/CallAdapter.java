package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;
import com.linecorp.sodacam.android.infra.serverapi.ApiClient;

/**
 * Adapts a {@link ApiCall} with response type {@code R} into the type of {@code T}.  Instances
 * are created by {@linkplain Factory a factory}.
 */
public interface CallAdapter<R, T> {
     Type responseType();

    T adapt(ApiCall<R> call);

    abstract class Factory {

        /**
         * May return null, as the annotation allows.
         */
        public abstract @Nullable CallAdapter<?, ?> createAdapter(Type returnType,
                                                                  Annotation[] annotations, ApiClient retrofit);

        /**
         * The index selects which type argument of the parameterized type is resolved to its upper
         * bound.
         */
        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return TypeUtils.getParameterUpperBound(index, type);
        }

        /**
         * Reduces a possibly generic type to its raw class.
         */
        protected static Class<?> getRawType(Type type) {
            return TypeUtils.getRawType(type);
        }
    }
}
