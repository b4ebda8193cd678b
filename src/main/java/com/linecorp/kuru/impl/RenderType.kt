/*
 * Lists the render stages a task can be routed to in SodaRenderQueue.
 */
package com.linecorp.kuru.impl

enum class RenderType {
    Post,
    Filter,
    Style,
    Pre,
    EyeLight
}
