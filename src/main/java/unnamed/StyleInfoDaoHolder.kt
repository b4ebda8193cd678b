/*
 * Wraps a StyleInfoDao in a private property and exposes nothing.
 */
package unnamed

internal class StyleInfoDaoHolder(private val styleInfoDao: StyleInfoDao)
