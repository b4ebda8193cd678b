/*
 * Defines three named resize modes as a plain enum.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.utils;

public enum ResizeMode {
  /**
   * Order fixes each ordinal: HALF is 0, POT 1, FULL 2.
   */
  HALF, POT, FULL
}
