/*
 * Pairs a portrait enhancement choice with a background one, and compares requests by these two
 * items.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

class EnhanceRequest(val portraitItem: EnhanceItem = EnhanceItem.NONE,
										val bgItem: EnhanceItem = EnhanceItem.NONE) {
	companion object {
		/**
		 * Both items default to NONE, so this equals any request built without arguments.
		 */
		val EMPTY = EnhanceRequest()
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is EnhanceRequest) return false

		if (portraitItem != other.portraitItem) return false
		if (bgItem != other.bgItem) return false

		return true
	}

	override fun hashCode(): Int {
		var result = portraitItem.hashCode()
		// Hashes the same two fields that equals compares, keeping equal requests in the same hash
		// bucket.
		result = 31 * result + bgItem.hashCode()
		return result
	}

	override fun toString(): String {
		return "EPEnhanceRequest(portraitItem=$portraitItem, bgItem=$bgItem)"
	}


}
