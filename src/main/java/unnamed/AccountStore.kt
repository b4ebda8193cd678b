/*
 * Keeps the signed-in account's session key, user oid, profile id and phone number in the
 * "preference_account" SharedPreferences file. Every getter rereads the file and returns "" for a
 * missing key. saveSession and clear2 write the file and then publish true or false on
 * loginStateChanges. isLoggedIn and toJson are built from the same getters and keys.
 */
package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication
import org.json.JSONException
import org.json.JSONObject

object AccountStore {
    /** Told true on each sign-in (a saved session) and false on each sign-out (cleared). */
    @JvmField
    val loginStateChanges: io.reactivex.subjects.PublishSubject<Boolean> = io.reactivex.subjects.PublishSubject.create()

    fun getUserOid() : String {
        return SodaApplication.getContext().getSharedPreferences(
            "preference_account",
            Context.MODE_PRIVATE
        ).getString("prefKeyUserOid", "") ?: ""
    }

    fun getSessionKey() : String {
        return SodaApplication.getContext().getSharedPreferences(
            "preference_account",
            Context.MODE_PRIVATE
        ).getString("prefKeySessionKey", "") ?: ""
    }


    fun getPhoneNumber() : String {
        return SodaApplication.getContext().getSharedPreferences(
            "preference_account",
            Context.MODE_PRIVATE
        ).getString("prefKeyPhoneNumber", "") ?: ""
    }

    fun getProfileId() : String {
        return SodaApplication.getContext().getSharedPreferences(
            "preference_account",
            Context.MODE_PRIVATE
        ).getString("prefKeyProfileId", "") ?: ""
    }

    /**
     * Only userOid, userM (the profile id) and sessionKey come from storage; the other fields are
     * always sent as empty strings.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("userId", "")
        jsonObject.put("name", "")

        jsonObject.put("userOid", getUserOid())
        jsonObject.put("userM", getProfileId())
        jsonObject.put("isCreator", "")
        jsonObject.put("creatorLevel", "")
        jsonObject.put("profileImageUrl", "")

        jsonObject.put("sessionKey", getSessionKey())

        return jsonObject
    }
    /**
     * A session counts as signed in only when both the session key and the user oid are non-empty;
     * a stored key with no oid reads as signed out.
     */
    fun isLoggedIn() : Boolean {
        val preference = SodaApplication.getContext().getSharedPreferences(
            "preference_account",
            Context.MODE_PRIVATE
        )
        val sessionKey = preference.getString("prefKeySessionKey", "")
        val userOid = preference.getString("prefKeyUserOid", "")
        return !sessionKey.isNullOrEmpty() && !userOid.isNullOrEmpty()
    }

    fun clear2() {
        // clear() empties the whole file, so the phone number goes too, not just the session.
        SodaApplication.getContext().getSharedPreferences(
            "preference_account",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
        // Subscribers are told after apply(), which updates the in-memory values at once, so
        // getters read from a listener already see the cleared state.
        loginStateChanges.onNext(false)
    }

    fun saveSession(sessionKey: String, userOid: String, profileId: String) {
        val sharedPreferences = SodaApplication.getContext().getSharedPreferences("preference_account", Context.MODE_PRIVATE)
        // The phone number is not written here and keeps whatever value it had.
        sharedPreferences
            .edit()
            .putString("prefKeySessionKey", sessionKey)
            .putString("prefKeyUserOid", userOid)
            .putString("prefKeyProfileId", profileId)
            .apply()
        loginStateChanges.onNext(true)
    }

    /**
     * The account line shown on the account screen: the stored phone number.
     */
    val accountInfo: String
        get() = getPhoneNumber()

    /**
     * The account line when no phone number is stored (an account joined through a social
     * sign-in): the profile id (guess).
     */
    val defaultAccountInfo: String
        get() = getProfileId()
}
