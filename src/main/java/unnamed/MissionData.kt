/*
 * Immutable pair of a mission URL and its external flag.
 */
package unnamed

data class MissionData(val missionUrl: String, val isMissionUrlExternal: Boolean)
