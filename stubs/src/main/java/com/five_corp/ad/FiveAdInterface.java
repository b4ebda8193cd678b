/*
 * Stand-in for the Five ad SDK's ad interface (com.five_corp.ad.FiveAdInterface, not served): the
 * type that the SDK hands to its listeners. It serves no ad and has no members the app reads.
 */
package com.five_corp.ad;

public interface FiveAdInterface {
}
