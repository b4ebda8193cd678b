// Stand-in for the GFP SDK's ExpandableAdEvent (the SDK is not served): an expandable ad's expand or collapse,
// which the loader passes to its AdEventListener. No ad is ever loaded here.
package com.naver.gfpsdk;

public enum ExpandableAdEvent {
    EXPAND,
    COLLAPSE
}
