package com.linecorp.kuru.callback;

/**
 * Gives the engine the mask file for a crop: apply(path) returns the mask path for the given one.
 */
public interface CropCallBack {
    String apply(String path);
}
