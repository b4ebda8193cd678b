/*
 * Lists the nine purchasable plans, each with a beta and a real store product id. productId
 * returns the real id in every flavor branch. fromKey maps five text keys to plans and sends every
 * other key, including null, to ONE_MONTH.
 */
package com.linecorp.sodacam.android.purchase

import com.linecorp.sodacam.android.infra.flavor.Flavors
import unnamed.ServiceType

enum class SubscriptionType(val sodaBetaId: String, val sodaRealId: String) {
    ONE_MONTH("test_month", "soda_vip_monthly"),
    THREE_MONTH("test_month3", "soda_vip_seasonally"),
    ONE_YEAR("test_year", "soda_vip_yearly"),
    TEST_SIX_MONTH("test_6month_upgrade", "____dev____only____"), //in case of test, 6month purchase is only for test.
    ONE_YEAR_PROMOTION("test_upgrade_year_promotion", "soda_vip_yearly_promotion_upgrade_1"),
    ONE_MONTH_ALONE("test_month_alone", "soda_vip_monthly_alone"),
    ONE_YEAR_ALONE("test_year_alone", "soda_vip_yearly_alone"),
    DISCOUNT_ONE_MONTH("test_year_alone", "tianyan_vip_monthly_discount"),
    DISCOUNT_ONE_YEAR("test_year_alone", "tianyan_vip_yearly_discount")
    ;

    /**
     * All three branches return sodaRealId, so the flavor does not change the result and
     * sodaBetaId is not read here.
     */
    fun productId(): String {
        return when(ServiceType.flavor) {
            Flavors.CHINA -> sodaRealId
            Flavors.GLOBAL -> sodaRealId
            else -> sodaRealId
        }
    }

    companion object {
        /**
         * Keys match exactly and are case-sensitive: "singleyear" gives ONE_YEAR_ALONE,
         * "yearly_upgrade" gives ONE_YEAR_PROMOTION, and "Yearly" or null gives ONE_MONTH.
         */
        fun fromKey(key: String?): SubscriptionType {
            when (key) {
                "singlemonth" -> return SubscriptionType.ONE_MONTH_ALONE
                "yearly" -> return SubscriptionType.ONE_YEAR
                "monthly" -> return SubscriptionType.ONE_MONTH
                "singleyear" -> return SubscriptionType.ONE_YEAR_ALONE
                "yearly_upgrade" -> return SubscriptionType.ONE_YEAR_PROMOTION
                else -> return SubscriptionType.ONE_MONTH
            }
        }
    }
}
