/*
 * Gathers the app's label, version name, package name and installer package name from
 * PackageManager, and carries them as a Parcelable. create fills each field on its own, so any
 * value it cannot read stays null. The creator reads the four strings back in the same order that
 * writeToParcel writes them.
 */
package com.naver.gfpsdk.internal.properties

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import android.content.pm.PackageManager
import com.naver.ads.util.StringUtils

@Keep
class ApplicationProperties(
    val name: String? = null,
    val version: String? = null,
    val packageName: String? = null,
    val installerPackageName: String? = null
) : Parcelable {
    companion object {
        private class ApplicationPropertiesCreator :
            Parcelable.Creator<ApplicationProperties> {
            override fun createFromParcel(parcel: Parcel): ApplicationProperties {
                return ApplicationProperties(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ApplicationProperties?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ApplicationProperties> = ApplicationPropertiesCreator()

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        internal fun create(context: Context): ApplicationProperties {
            // Each field starts null and keeps that value when its source is missing.
            var installerPackageName: String? = null
            var packageName: String? = null
            var name: String? = null
            var version: String? = null

            val pm = context.packageManager
            // Without a PackageManager, all four fields come back null.
            if (pm != null) {
                // The label is loaded from the application info and trimmed with
                // StringUtils.safeTrim.
                context.applicationInfo
                    ?.loadLabel(pm)
                    ?.toString()
                    ?.also {
                        name = it.run {
                            StringUtils.safeTrim(this)
                        }
                    }

                val packageName1 = context.packageName
                if (packageName1 != null) {
                    // A package the system does not know raises NameNotFoundException, which
                    // propagates to the caller as declared.
                    pm.getPackageInfo(packageName1, 0)?.let {
                        version = it.versionName
                        packageName = it.packageName
                    }

                    // API 30 and later read the installer from getInstallSourceInfo; older
                    // releases use getInstallerPackageName.
                    installerPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        pm.getInstallSourceInfo(packageName1)?.installingPackageName
                    } else {
                        pm.getInstallerPackageName(packageName1)
                    }
                }
            }

            return ApplicationProperties(name, version, packageName, installerPackageName)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must stay aligned with createFromParcel; changing one without the other
     * shifts the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(version)
        dest.writeString(packageName)
        dest.writeString(installerPackageName)
    }
}
