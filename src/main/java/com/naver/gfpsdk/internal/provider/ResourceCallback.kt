/*
 * Callback for a resource load. It receives the original request together with either the loaded
 * ResourceResponse or the exception that caused the failure.
 */
package com.naver.gfpsdk.internal.provider

interface ResourceCallback {
    /**
     * Called when the resource has been loaded.
     *
     * @param request The request that was loaded.
     * @param response The loaded resources.
     */
    fun onResponse(request: ResourceRequest, response: ResourceResponse)

    /**
     * Called when there is an error loading the resource.
     *
     * @param request The request that failed.
     * @param error The cause of the failure.
     */
    fun onFailure(request: ResourceRequest, error: Exception)
}
