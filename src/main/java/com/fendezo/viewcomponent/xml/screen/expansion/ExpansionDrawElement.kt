/*
 * Declares ExpansionDrawElement as an enum with a single value, OUTLINE.
 */
package com.fendezo.viewcomponent.xml.screen.expansion

enum class ExpansionDrawElement {
    OUTLINE
}
