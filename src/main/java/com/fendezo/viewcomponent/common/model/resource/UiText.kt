/*
 * Describes text that becomes a String only when a Context is supplied: an empty value, a literal,
 * a concatenation, or a string resource found by id or by name with format arguments. Set and both
 * resource variants keep their first result, so later calls return it even if given a different
 * Context. Format arguments that are themselves UiText are resolved first, through the two private
 * array helpers at the end.
 */
package com.fendezo.viewcomponent.common.model.resource

import android.content.Context
import androidx.annotation.StringRes

sealed interface UiText {
    fun resolve(context: Context): String

    data object Empty : UiText {
        override fun resolve(context: Context): String {
            return ""
        }
    }

    data class DynamicString(val string: String) : UiText {
        override fun resolve(context: Context): String {
            return string
        }
    }

    data class Set(
        val textList: List<UiText>
    ) : UiText {
        private var cached: String? = null

        override fun resolve(context: Context): String = cached ?: joinTexts(context).also {
            cached = it
        }

        private fun joinTexts(context: Context): String =
            StringBuilder().apply {
                // Entries resolve in list order with no separator, so
                // Set(listOf(DynamicString("a"), Empty, DynamicString("b"))) gives "ab".
                textList.forEach { text ->
                    append(text.resolve(context))
                }
            }.toString()
    }

    class ResIdText(
        @param:StringRes val resId: Int,
        vararg val args: Any,
    ) : UiText {
        private var cached: String? = null

        override fun resolve(context: Context): String = cached ?: format(context).also {
            cached = it
        }

        private fun format(context: Context): String =
            if (args.hasTextArgs()) {
                val resolvedArgs = args.resolveArgs(context)
                context.getString(resId, *resolvedArgs)
            } else {
                context.getString(resId, *args)
            }
    }

    class ResNameText(
        val resName: String,
        vararg val args: Any,
    ) : UiText {
        private var cached: String? = null

        override fun resolve(context: Context): String = cached ?: format(context).also {
            cached = it
        }

        private fun format(context: Context): String {
            val resId = lookupResId(context, resName)
            // A name with no matching string resource (id 0) falls back to the name itself, and
            // that fallback is cached like any other result.
            if (resId == 0) return resName

            return if (args.hasTextArgs()) {
                val resolvedArgs = args.resolveArgs(context)
                context.getString(resId, *resolvedArgs)
            } else {
                context.getString(resId, *args)
            }
        }

        private fun lookupResId(context: Context, resName: String): Int =
            context.resources.getIdentifier(
                resName,
                "string",
                context.packageName,
            )
    }
}

private fun Array<out Any>.hasTextArgs(): Boolean = any { it is UiText }

private fun Array<out Any>.resolveArgs(
    context: Context,
): Array<Any?> = map { arg -> if (arg is UiText) arg.resolve(context) else arg }.toTypedArray()
