/*
 * String helpers for the logging SDK. They cover null or empty defaults, case-insensitive checks
 * of keys against reserved lists, regex checks of custom keys and version names, MD5 hex digests,
 * and Java-serialized objects carried as encoded strings.
 */
package com.naver.nelo.sdk.android.utils

import android.text.TextUtils
import com.naver.nelo.sdk.android.buffer.NeloEncoding
import com.naver.nelo.sdk.android.constant.NeloConstants
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern
import okio.buffer

internal object StringUtils {

    /**
     * Used with matches(), so the whole key must fit: letters first, then letters, digits,
     * underscore or hyphen. For example "user_id" passes and "1abc" fails.
     */
    private const val VALID_CUSTOM_ATTR_KEY = "[a-zA-Z]+[a-zA-Z0-9_-]*"
    /**
     * The first character must be a letter, digit or underscore, and hyphens and dots may follow.
     * So "1.2.3" passes and ".1" fails.
     */
    private const val VALID_VERSION_NAME = "^[a-zA-Z0-9_]+[a-zA-Z0-9-_.]*$"


    @JvmStatic
    fun defaultIsNull(obj: String?, defaultReturn: String): String {
        // TextUtils.isEmpty treats null and "" alike, so both return the default.
        if (TextUtils.isEmpty(obj)) {
            return defaultReturn
        }
        return obj!!
    }

    @JvmStatic
    fun defaultIsNull(obj: Any?, defaultReturn: String): String {
        if (obj == null) {
            return defaultReturn
        }
        // A non-null object whose toString is empty also gets the default.
        return defaultIsNull(obj.toString(), defaultReturn)
    }

    @JvmStatic
    fun isAddingReservedKey(key: String): Boolean {
        for (reservedKeyword in NeloConstants.RESERVED_KEYWORD) {
            if (key.equals(reservedKeyword, ignoreCase = true)) {
                return true
            }
        }
        for (reservedKeyword in NeloConstants.NOT_OVERRIDE) {
            if (key.equals(reservedKeyword, ignoreCase = true)) {
                return true
            }
        }
        return false
    }


    /**
     * Indicates if the [CharSequence] is null or an empty character sequence.
     * @param cs a [CharSequence].
     * @return `boolean` - true if `cs` is null or an empty string.
     */
    @JvmStatic
    fun isEmpty(cs: CharSequence?): Boolean {
        return null == cs || 0 == cs.length
    }

    /**
     * Indicates if the [CharSequence] is neither null nor an empty character sequence.
     * @param cs a [CharSequence].
     * @return `boolean` - true if `cs` is not null and not an empty string.
     */
    @JvmStatic
    fun isNotEmpty(cs: CharSequence?): Boolean {
        return !isEmpty(cs)
    }

    @JvmStatic
    fun isRemovingReservedKey(key: String): Boolean {
        for (reservedKeyword in NeloConstants.RESERVED_KEYWORD) {
            if (key.equals(reservedKeyword, ignoreCase = true)) {
                return true
            }
        }
        for (reservedKeyword in NeloConstants.NOT_REMOVE) {
            if (key.equals(reservedKeyword, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Check a string is valid Nelo key or not.
     */
    @JvmStatic
    fun isValidCustomKey(key: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }

        // The pattern is compiled again on each call.
        val pattern = Pattern.compile(VALID_CUSTOM_ATTR_KEY)

        // Create a Matcher object.
        val m = pattern.matcher(key!!)

        return m.matches()

    }

    @JvmStatic
    fun isValidVersion(version: String?): Boolean {
        // An empty string fails because the pattern needs at least one character.
        if (null == version) {
            return false
        }

        val pattern = Pattern.compile(VALID_VERSION_NAME)
        val m = pattern.matcher(version)
        return m.matches()
    }

    @JvmStatic
    fun md5(s: String): String {
        try {
            val digest = java.security.MessageDigest
                .getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff". The
                // padding then turns 0x0a into "0a", so each byte always adds two hex characters.
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            RuntimeUtils.innerLogger.w("md5 error", e)
        }

        // Returns an empty string when MD5 is unavailable.
        return ""
    }

    /**
     * Reverses object2Base64String. Empty input gives null, and any Throwable (bad encoding,
     * unknown class) is logged and also gives null.
     */
    fun base64String2Object(base64Str: String?): Any? {
        return if (TextUtils.isEmpty(base64Str)) {
            null
        } else try {
            val base64Bytes = NeloEncoding.decodeToByteArray(base64Str!!)
            // The return inside the nested use blocks exits the function directly, and both
            // streams are closed on the way out.
            ByteArrayInputStream(base64Bytes).use { bais ->
                ObjectInputStream(bais).use { ois ->
                    return ois.readObject()
                }
            }
        } catch (throwable: Throwable) {
            RuntimeUtils.innerLogger.w("base64String2Object error", throwable)
            null
        }

    }

    /**
     * Null gives null. Writing an object that cannot be serialized throws, and the exception is
     * caught, logged and turned into null.
     */
    fun object2Base64String(obj: Any?): String? {
        return if (obj == null) {
            null
        } else try {
            ByteArrayOutputStream().use { baos ->
                ObjectOutputStream(baos).use { oos ->
                    oos.writeObject(obj)
                    return NeloEncoding.encodeFromByteArray(baos.toByteArray())
                }
            }
        } catch (throwable: Throwable) {
            RuntimeUtils.innerLogger.w("object2Base64String error", throwable)
            null
        }

    }
}
