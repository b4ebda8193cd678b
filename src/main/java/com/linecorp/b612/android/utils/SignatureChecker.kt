/*
 * Checks the app's own signing certificates through a native library: each signature's bytes go to
 * a native compare, and the check passes if any one matches. The companion flag shows that a check
 * ran without a missing-package error, whatever its result.
 */
package com.linecorp.b612.android.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.linecorp.sodacam.android.SodaApplication
import java.security.MessageDigest
import com.getkeepsafe.relinker.ReLinker as NativeLibraryLoader

class SignatureChecker {
    private external fun load(context: Context)
    private external fun compare(context: Context, byteArray: ByteArray): Boolean

    init {
        // Runs for every instance, so each SignatureChecker() created in verifySignatures loads
        // the library again.
        NativeLibraryLoader.loadLibrary(SodaApplication.getContext(), "stunning")
    }

    fun verifySignatures(context: Context): Boolean {
        try {
            SignatureChecker().load(context)

            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)

            var result = false

            // A null array counts as empty, so the loop is skipped and the result stays false.
            val arrayOfSignatures = packageInfo.signatures ?: arrayOf<Signature>()
            for (signature: Signature in arrayOfSignatures) {
                signature.toCharsString()

                val sha1 = MessageDigest.getInstance("SHA1")
                sha1.update(signature.toByteArray())

                // each comparison runs on a fresh checker instance
                result = result || SignatureChecker().compare(context, signature.toByteArray())
            }

            // Set even when no signature matched.
            verified = true
            return result
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    companion object {
        private var verified = false
        fun isVerified(): Boolean {
            return verified
        }
    }
}
