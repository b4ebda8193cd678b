/*
 * Holds int identifiers for animation and interpolator resources, one public static final int per
 * entry, so callers pass a name such as R$anim.abc_fade_in to an Android resource-loading call
 * instead of a literal number.
 */
package com.fendezo.viewcomponent.xml;

/**
 * Every field is a compile-time constant, so Java copies its value into each class compiled
 * against it; editing a number here changes nothing in already-compiled callers until they are
 * rebuilt.
 */
public final class R$anim {
  /**
   * The values rise strictly in declaration order from 2130771968 to 2130772030, a span of 62
   * covering only 44 constants, so no two fields share a value and a lookup table indexed by id
   * minus 2130771968 would need 63 slots with holes.
   */
  public static final int abc_fade_in = 2130771968;

  public static final int abc_fade_out = 2130771969;

  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  public static final int abc_popup_enter = 2130771971;

  public static final int abc_popup_exit = 2130771972;

  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  public static final int abc_slide_in_bottom = 2130771974;

  public static final int abc_slide_in_top = 2130771975;

  public static final int abc_slide_out_bottom = 2130771976;

  public static final int abc_slide_out_top = 2130771977;

  public static final int abc_tooltip_enter = 2130771978;

  public static final int abc_tooltip_exit = 2130771979;

  /**
   * The numbering skips here, from 2130771979 to 2130771985, so an id must never be computed from
   * a neighbour by adding or subtracting; use the named field.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771985;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771986;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771987;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771988;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771989;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771990;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771991;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771992;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771993;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771994;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771995;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771996;

  public static final int design_bottom_sheet_slide_in = 2130771998;

  public static final int design_bottom_sheet_slide_out = 2130771999;

  public static final int design_snackbar_in = 2130772000;

  public static final int design_snackbar_out = 2130772001;

  /**
   * Another skip, from 2130772001 to 2130772013, so declaration order and numeric adjacency only
   * partly agree.
   */
  public static final int fragment_fast_out_extra_slow_in = 2130772013;

  public static final int linear_indeterminate_line1_head_interpolator = 2130772016;

  public static final int linear_indeterminate_line1_tail_interpolator = 2130772017;

  public static final int linear_indeterminate_line2_head_interpolator = 2130772018;

  public static final int linear_indeterminate_line2_tail_interpolator = 2130772019;

  public static final int m3_bottom_sheet_slide_in = 2130772020;

  public static final int m3_bottom_sheet_slide_out = 2130772021;

  public static final int m3_motion_fade_enter = 2130772022;

  public static final int m3_motion_fade_exit = 2130772023;

  public static final int m3_side_sheet_enter_from_left = 2130772024;

  public static final int m3_side_sheet_enter_from_right = 2130772025;

  public static final int m3_side_sheet_exit_to_left = 2130772026;

  public static final int m3_side_sheet_exit_to_right = 2130772027;

  public static final int mtrl_bottom_sheet_slide_in = 2130772028;

  public static final int mtrl_bottom_sheet_slide_out = 2130772029;

  public static final int mtrl_card_lowers_interpolator = 2130772030;

  /**
   * Private and empty, so the class is never instantiated and its fields are reached only
   * statically.
   */
  private R$anim() {
  }
}
