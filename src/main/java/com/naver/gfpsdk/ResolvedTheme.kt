/*
 * Theme values that resolve to themselves; parse matches a key ignoring case and returns null for
 * a null or unknown key.
 */
package com.naver.gfpsdk

public enum class ResolvedTheme (override val key: String) : GfpTheme {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    override val resolvedTheme: ResolvedTheme
        get() = this

    public companion object {
        @JvmStatic
        public fun parse(key: String?): ResolvedTheme? = values().firstOrNull { it.key.equals(key, ignoreCase = true) }
    }
}
