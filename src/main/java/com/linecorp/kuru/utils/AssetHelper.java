package com.linecorp.kuru.utils;

public class AssetHelper {
  public static final String ASSET_PREFIX = "asset://";

  public static boolean isAsset(String assetPath) {
    if (StringUtils.isEmpty(assetPath)) return false;
    return assetPath.startsWith(ASSET_PREFIX);
  }

  public static String getAssetPath(String fullAssetPath) {
    // Drops the first ASSET_PREFIX.length() characters whatever they are, so pass only paths
    // accepted by isAsset. Empty input returns null.
    return StringUtils.isEmpty(fullAssetPath) ? null : fullAssetPath.substring(ASSET_PREFIX.length());
  }
}
