/*
 * Loads images from resources, URIs, files or drawables into an ImageView through Glide, and
 * always first stops any animation the view is showing. The overloads without a listener use a
 * custom target that sets the drawable. The overloads with a listener go through loadImageInner,
 * which applies getGlideDefaultRequestOptions and forwards the ready, set and failed events. Every
 * loaded Animatable, such as a GIF, is stopped and then restarted on the main thread 160 ms later.
 * The file also has helpers that set the GIF loop count.
 */
package com.braredor.android.yrkad.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载方法
 */
public class ImageLoader {

    /**
     * The overloads without a listener apply no request options, unlike the listener overloads,
     * which use getGlideDefaultRequestOptions.
     */
    public static void loadImage(ImageView imageView, int resId) {
        clearPreviousAnimation(imageView);
        Glide.with(imageView.getContext()).load(resId).into(getCustomTarget(imageView));
    }

    public static void loadImage(ImageView imageView, String uri) {
        clearPreviousAnimation(imageView);
        Glide.with(imageView.getContext()).load(uri).into(getCustomTarget(imageView));
    }

    public static void loadImage(ImageView imageView, File file) {
        clearPreviousAnimation(imageView);
        Glide.with(imageView.getContext()).load(file).into(getCustomTarget(imageView));
    }

    public static void loadImage(ImageView imageView, Drawable drawable) {
        clearPreviousAnimation(imageView);
        Glide.with(imageView.getContext()).load(drawable).into(getCustomTarget(imageView));
    }

    public static void loadImage(ImageView imageView, String uri, ImageListener listener) {
        loadImageInner(imageView, uri, listener);
    }

    public static void loadImage(ImageView imageView, int resId, ImageListener listener) {
        loadImageInner(imageView, resId, listener);
    }

    public static void loadImage(ImageView imageView, File file, ImageListener listener) {
        loadImageInner(imageView, file, listener);
    }

    // 停止imageView上正在播放的动画
    public static void clearPreviousAnimation(ImageView imageView) {
        // A null view is ignored, and only drawables that implement Animatable are stopped.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable)drawable).stop();
            }
        }
    }

    /**
     * Sets the ready drawable on the captured view. When Glide clears the load, the placeholder
     * replaces the image, so the view no longer shows a resource that Glide has released.
     */
    private static CustomViewTarget<ImageView, Drawable> getCustomTarget(ImageView imageView) {
        return new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                startAnimationIfNeed(resource);
                if (imageView != null) {
                    imageView.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                if (imageView != null) {
                    imageView.setImageDrawable(placeholder);
                }
            }
        };
    }

    /**
     * Builds fresh options on each call: the DEFAULT disk cache strategy with the memory cache
     * skipped, so listener loads are never served from Glide's memory cache.
     */
    public static RequestOptions getGlideDefaultRequestOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);
    }

    /**
     * The ready and failed events run the base target's handling first and then the listener;
     * setResource goes only to the listener.
     */
    private static void loadImageInner(ImageView imageView, Object model, ImageListener listener) {
        clearPreviousAnimation(imageView);
        Glide.with(imageView.getContext()).load(model)
                .apply(getGlideDefaultRequestOptions())
                .into(new ImageViewTarget<Drawable>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        startAnimationIfNeed(resource);      // 启动gif等动画
                        if (listener != null) {
                            listener.onResourceReady(resource);
                        }
                    }

                    @Override
                    public void setResource(@Nullable Drawable resource) {
                        if (listener != null) {
                            listener.setResource(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * 设置gif播放次数
     * @param count     count == -1:无限播放
     */
    public static void setGifLoopCount(@NonNull Drawable drawable, int count) {
        // Drawables other than GifDrawable are left unchanged.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable)drawable).setLoopCount(count);
        }
    }

    /**
     * Like setGifLoopCount, this changes only GifDrawable instances.
     */
    public static void setGifLoopForever(@NonNull Drawable drawable) {
        setGifLoopCount(drawable, -1);
    }

    /**
     * Stops the animation, then restarts it through TaskManager.runOnMain after 160 ms, so the
     * restart runs after the calling target has finished setting the drawable.
     */
    private static void startAnimationIfNeed(Drawable resource) {
        if (resource instanceof Animatable) {
            ((Animatable)resource).stop();
            // 延时后再启动动画
            TaskManager.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (resource != null) {
                        ((Animatable)resource).start();
                    }
                }
            }, 160);
        }
    }

    /**
     * Events from loadImageInner: onResourceReady after the base handling and the animation start,
     * setResource for each drawable the target sets (possibly null), and onLoadFailed after the
     * base failure handling.
     */
    public interface ImageListener {
        void onResourceReady(Drawable drawable);
        void onLoadFailed();
        void setResource(Drawable drawable);
    }
}
