/*
 * Returns the ads after the first four, or an empty list if there are fewer.
 */
package com.naver.gfpsdk.internal.services.adcall

internal object AdStyleSlotsTypeLambda8 : (List<Ad>) -> List<Ad> {

    override fun invoke(ads: List<Ad>): List<Ad> {
        return ads.drop(4)
    }
}
