/*
 * Maps two resource kinds to their uppercase string keys.
 */
package com.fendezo.common.scp

enum class ScpResourceType(val key: String) {
    Image("IMAGE"),
    Video("VIDEO")
}
