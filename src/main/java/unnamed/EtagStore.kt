/*
 * Keeps one etag per integer id in preferences under a shared key prefix; missing entries read as
 * empty, and clearing removes every prefixed key.
 */
package unnamed

class EtagStore(private val pref: CommonPrefs) {

    fun getEtag(id: Int): String = pref.getString(ETAG_ + id, "") ?: ""

    fun putEtag(id: Int, etag: String) {
        pref.putString(ETAG_ + id, etag)
    }

    fun clearEtags() {
        pref.removeByPrefix(ETAG_)
    }

    companion object {
        private const val ETAG_ = "ETAG_"
    }
}
