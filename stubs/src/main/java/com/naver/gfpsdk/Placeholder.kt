// Stand-in for the GFP SDK's media-view placeholder setting (the SDK is not served): what a lazily
// loaded media view shows before it loads; only the default that MediaViewLazyLoadingOptions names.
package com.naver.gfpsdk

enum class Placeholder {
    DEFAULT
}
