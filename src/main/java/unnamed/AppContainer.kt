package unnamed

/**
 * App-wide state of the signed-in user.
 */
class AppContainer {
    /**
     * Reloads the user's information after a purchase state change. The user API client is not
     * part of the build yet.
     */
    fun refreshUserInfo() {
    }
}
