// Stand-in for the NAVER ads SDK's NeloErrorCategory (the SDK is not served): the category that an error log
// that Nas.reportErrorLog sends is filed under. No caller names a category yet.
package com.naver.ads.inspector.neloevent

interface NeloErrorCategory
