/*
 * Wraps BaseRequestBuilder so that each configuring call runs the base implementation and then
 * hands back a builder for further chaining. Some overrides return this directly, so the chain
 * stays on this instance whatever the base returns; the others cast the base result to
 * ImageRequestBuilder. The constructor passes the image engine, request registry, target class and
 * context straight to the base.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

/**
 * Request builder whose chained calls keep returning this builder.
 *
 * @param <TranscodeType> The type the resource or data type can be decoded into.
 */
public class ImageRequestBuilder<TranscodeType> extends BaseRequestBuilder<TranscodeType> implements Cloneable {

    ImageRequestBuilder(
            @NonNull Glide imageEngine,
            @NonNull RequestRegistry requestRegistry,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(imageEngine, requestRegistry, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder load(@Nullable Object model) {
        // The base return value is ignored; returning this keeps the chain on this builder.
        super.load(model);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder apply(@Nullable RequestOptions requestOptions) {
        super.apply(requestOptions);
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public BaseRequestBuilder transition(@NonNull RequestOptionsFactory oldRequestOptionsFactory) {
        super.transition(oldRequestOptionsFactory);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Casting the base result, unlike returning this, throws ClassCastException if the base
        // returns anything other than an ImageRequestBuilder.
        return (ImageRequestBuilder) super.load(resourceId);
    }

    @CheckResult
    @Override
    public BaseRequestBuilder clone() {
        return (ImageRequestBuilder) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder load(@Nullable Uri uri) {
        super.load(uri);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder thumbnail(float sizeMultiplier) {
        // sizeMultiplier goes to the base unchanged; no range check happens here.
        super.thumbnail(sizeMultiplier);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder load(@Nullable String string) {
        super.load(string);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestBuilder applyOptions(@Nullable RequestOptions requestOptions) {
        // As with the resource and Drawable overloads, the base result is cast rather than
        // replaced by this.
        return (ImageRequestBuilder) super.applyOptions(requestOptions);
    }
}
