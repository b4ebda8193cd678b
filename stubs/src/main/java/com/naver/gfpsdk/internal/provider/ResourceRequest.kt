// Stand-in for the GFP SDK's resource request (the SDK is not served): no ad resource is ever
// requested; only the type that ResourceCallback names.
package com.naver.gfpsdk.internal.provider

interface ResourceRequest
