/*
 * Runs an optional StepBuilder block between creating the builder and calling buildSorted, so
 * steps added in the block end up between the range ends. buildStepList makes the same call with
 * the block required.
 */
package com.fendezo.viewcomponent.xml.slider.strengthbar

import unnamed.StrengthStep

internal fun buildSteps(
    minValue: Float,
    maxValue: Float,
    strengthList: List<Float>,
    action: StepBuilder.() -> Unit = {  }
): List<StrengthStep> {
  val builder = StepBuilder(minValue, maxValue, strengthList)
  builder.action()
  return builder.buildSorted()
}

internal fun buildStepList(
    minValue: Float,
    maxValue: Float,
    strengthList: List<Float>,
    action: StepBuilder.() -> Unit
): List<StrengthStep> {
  return buildSteps(minValue, maxValue, strengthList, action)
}
