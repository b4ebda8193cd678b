// Stand-in for the GFP SDK's UiElement (the SDK is not served): the elements of a video ad's player UI.
package com.naver.gfpsdk.video;

public enum UiElement {
    PLAY,
    PAUSE,
    MUTE,
    UNMUTE,
    CLOSE,
    CTA,
    ICON,
    COMPANION
}
