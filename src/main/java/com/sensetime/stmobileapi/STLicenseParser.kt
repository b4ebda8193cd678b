package com.sensetime.stmobileapi

import com.fendezo.renderkit.RenderKitConfig
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat

object STLicenseParser {
    /**
     * Returns the first line of the license containing "Expiration", or an empty string.
     */
    @Throws(IOException::class)
    private fun readExpirationData(): String {
        return if (STLicenseUtils.licensePath.startsWith("asset://")) {
            val am = RenderKitConfig.getInstance().appContext.assets
            am.open(STLicenseUtils.licensePath.removePrefix("asset://")).use {
                BufferedReader(InputStreamReader(it)).use {
                    // Streams lines lazily and stops at the first one containing "Expiration",
                    // giving "" when none does.
                    it.lineSequence()
                            .firstOrNull { it.contains("Expiration") }
                            ?: ""
                }
            }
        } else {
            FileInputStream(STLicenseUtils.licensePath).use {
                BufferedReader(InputStreamReader(it)).use {
                    it.lineSequence()
                            .firstOrNull { it.contains("Expiration") }
                            ?: ""
                }
            }
        }
    }

    @Throws(IOException::class)
    fun getEndDate(): String {
        val exp = readExpirationData()
        // Keeps only the digits after the last "~" in the matched span, so "A~123" becomes "123".
        // Text that does not match is returned unchanged.
        return exp.replace(Regex("(.+)(~)([0-9]+)"), "$3")
    }

    @Throws(IOException::class, ParseException::class)
    fun getEndDateTime(): Long = SimpleDateFormat("yyyyMMdd").parse(getEndDate())?.time ?: 0
}
