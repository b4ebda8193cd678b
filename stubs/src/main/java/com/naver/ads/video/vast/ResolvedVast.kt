// Stand-in for the NAVER ads SDK's resolved VAST document (the SDK is not served): no VAST is ever
// fetched or resolved, so nothing holds one; only the type that the GFP resources name.
package com.naver.ads.video.vast

interface ResolvedVast
