package com.linecorp.kale.android.config;

/**
 * A touchable sticker item of the lens editor. The engine fills it (getCurrentItemInfo) and reports lists of them
 * when they change.
 */
public class TouchableStickerInfo {
}
