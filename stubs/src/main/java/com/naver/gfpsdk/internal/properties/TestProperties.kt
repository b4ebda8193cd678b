// Stand-in for the GFP SDK's test properties (the SDK is not served): InternalGfpSdk holds one; nothing reads
// a member of it.
package com.naver.gfpsdk.internal.properties

class TestProperties
