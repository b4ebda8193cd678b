// Stand-in for the NAVER ads SDK's HttpMethod (the SDK is not served): the method of a request.
package com.naver.ads.network.raw;

public enum HttpMethod {
    GET
}
