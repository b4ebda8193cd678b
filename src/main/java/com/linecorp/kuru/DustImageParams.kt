/*
 * Mutable settings taken by the native dust call in FoodieRenderChainWrapper.
 */
package com.linecorp.kuru

data class DustImageParams(var power: Float = 1f, var isNegative: Boolean = false, var imagePath: String = "")
