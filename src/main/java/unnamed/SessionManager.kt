/*
 * Holds an API client and a session token that starts empty.
 */
package unnamed

class SessionManager(private val apiClient: ScpApiClient) {

    private var token = ""

    companion object
}
