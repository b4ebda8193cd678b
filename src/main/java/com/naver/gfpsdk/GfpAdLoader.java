package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The ad loader that GfpAdLoaderBase's builder builds: one UnifiedAdApi, loaded and cancelled through the base.
 */
public class GfpAdLoader extends GfpAdLoaderBase {

    GfpAdLoader(@NonNull UnifiedAdApi unifiedAdApi) {
        super(unifiedAdApi);
    }

    public static class Builder extends BuilderBase<Builder> {

        public Builder(@NonNull Context context, @NonNull AdParam adParam) {
            super(context, adParam);
        }

        @Override
        protected Builder getBuilder() {
            return this;
        }
    }
}
