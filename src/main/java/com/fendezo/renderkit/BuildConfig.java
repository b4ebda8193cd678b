package com.fendezo.renderkit;

/**
 * The render kit module's build constants, as the Android build generates them.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
