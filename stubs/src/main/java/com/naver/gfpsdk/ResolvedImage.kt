// Stand-in for the GFP SDK's resolved image resource (the SDK is not served): no ad image is ever
// fetched, so nothing holds one; only the type that the resource response names.
package com.naver.gfpsdk

interface ResolvedImage
