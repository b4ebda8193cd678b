/*
 * Enumerates three app types, SNOW, SODA and FOODIE, in declaration order.
 */
package com.fendezo.viewcomponent.compose.designsystem

enum class AppType {
    SNOW,
    SODA,
    FOODIE,
}
