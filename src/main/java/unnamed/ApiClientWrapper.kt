/*
 * Holds a ScpApiClient privately and adds no members of its own.
 */
package unnamed

class ApiClientWrapper(
    private val apiClient: ScpApiClient,
) {
}
