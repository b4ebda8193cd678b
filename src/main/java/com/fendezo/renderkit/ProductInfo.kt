/*
 * Works out which known app this library runs inside by matching the application's package name,
 * and exposes that result once it has been computed. Each Product carries a package name, a save
 * folder name and a scheme host name. Unknown is the fallback, and it has blank fields.
 */
package com.fendezo.renderkit

import java.util.Locale

object ProductInfo {
    enum class Product(val packageName: String, val saveFolderName: String, val schemeHostName: String) {
        Unknown("", "", ""),
        Qingtu("com.photovision.camera", "QINGTU", "photovision"),
        Epik("com.fendezo.epik", "EPIK", "epik"),
        Nss("com.navercorp.ncp.sell", "NSS", ""),
        ;

        fun isQingtu(): Boolean = this == Qingtu

        fun isNotQingtu(): Boolean = this != Qingtu

        fun isNotNss(): Boolean = this != Nss

        fun isNss(): Boolean = this == Nss

        fun isEpik(): Boolean = this == Epik
    }

    /**
     * Computed on first access and then reused. RenderKitConfig.initialize must run before this,
     * because detectProduct reads its application context.
     */
    val currentProduct: Product by lazy {
        detectProduct()
    }

    private val releaseBuild: Boolean by lazy {
        isReleaseBuild()
    }

    /**
     * Compares without regard to case, so a build type of "Release" also counts.
     */
    private fun isReleaseBuild(): Boolean =
        "release".equals(BuildConfig.BUILD_TYPE, true)

    // Matches the running app's package name against the known products
    private fun detectProduct(): Product {
        val packageName = RenderKitConfig.getInstance().appContext.applicationContext.applicationInfo.packageName
        // Unknown is left out so that it is only ever the fallback. The test is a case-insensitive
        // substring match, and the first match in declaration order wins; for example,
        // "com.fendezo.epik.debug" contains "com.fendezo.epik", so it gives Epik.
        return Product.values()
                .filter { it != Product.Unknown }
                .find { packageName!!.lowercase(Locale.US).contains(it.packageName.lowercase(Locale.US)) }
                ?: Product.Unknown
    }
}
