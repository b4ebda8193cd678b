/*
 * Supplies named integer ids for animation and interpolator resources, one public static final int
 * per name, for callers that expect such an id. The class holds no state and no behaviour. It only
 * maps a name to a fixed number, and its private constructor keeps it from being created.
 */
package com.fendezo.viewcomponent.compose;

public final class R$anim {
  /**
   * Every value here starts with 0x7f01, and the numbers rise in the same order as the names sort,
   * so abc_fade_in at 0x7f010000 is the lowest. These are constant expressions, so their values
   * are copied into the code that reads them. Callers built against an older value keep the old
   * number until they are built again.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * The values are not contiguous. abc_tooltip_exit is 0x7f01000b and the next field jumps to
   * 0x7f010011, so never work out one id by adding an offset to another.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010013;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010016;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010019;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001c;

  public static final int design_bottom_sheet_slide_in = 0x7f01001e;

  public static final int design_bottom_sheet_slide_out = 0x7f01001f;

  public static final int design_snackbar_in = 0x7f010020;

  public static final int design_snackbar_out = 0x7f010021;

  public static final int fragment_fast_out_extra_slow_in = 0x7f01002d;

  public static final int linear_indeterminate_line1_head_interpolator = 0x7f010030;

  public static final int linear_indeterminate_line1_tail_interpolator = 0x7f010031;

  public static final int linear_indeterminate_line2_head_interpolator = 0x7f010032;

  public static final int linear_indeterminate_line2_tail_interpolator = 0x7f010033;

  public static final int m3_bottom_sheet_slide_in = 0x7f010034;

  public static final int m3_bottom_sheet_slide_out = 0x7f010035;

  public static final int m3_motion_fade_enter = 0x7f010036;

  public static final int m3_motion_fade_exit = 0x7f010037;

  public static final int m3_side_sheet_enter_from_left = 0x7f010038;

  public static final int m3_side_sheet_enter_from_right = 0x7f010039;

  public static final int m3_side_sheet_exit_to_left = 0x7f01003a;

  public static final int m3_side_sheet_exit_to_right = 0x7f01003b;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f01003c;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f01003d;

  public static final int mtrl_card_lowers_interpolator = 0x7f01003e;

  /**
   * Private and empty, so this final class can be neither instantiated nor extended.
   */
  private R$anim() {
  }
}
