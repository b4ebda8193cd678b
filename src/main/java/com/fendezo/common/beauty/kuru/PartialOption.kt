/*
 * Three side options, each carrying an optionName string; LEFT and RIGHT use "left" and "right".
 */
package com.fendezo.common.beauty.kuru

enum class PartialOption(val optionName: String) {
    BOTH(""),
    LEFT("left"),
    RIGHT("right")
}
