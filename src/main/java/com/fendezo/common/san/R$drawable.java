/*
 * Holds the integer identifiers Android uses to look up this package's drawables (bitmaps, shapes,
 * selectors, animated vectors) at runtime, one public constant per drawable name. Code passes a
 * field to calls such as ContextCompat.getDrawable or View.setBackgroundResource instead of naming
 * the file; the class has no state, methods or instances. Every value shares the high half 0x7f08,
 * which under Android's resource ID layout is the package byte 0x7f followed by the type byte
 * 0x08, so only the low 16 bits differ from one entry to the next.
 */
package com.fendezo.common.san;

/**
 * Final with only a private constructor, so it serves purely as a namespace; nothing can subclass
 * it or create an instance.
 */
public final class R$drawable {
  /**
   * Each field is a static final int set to a constant, so Java copies the value into every class
   * that reads it at compile time; changing a number here without recompiling those readers leaves
   * them holding the old one. For example, 0x7f080034 splits into package 0x7f, type 0x08 and
   * entry index 0x0034, which is 52.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080034;

  public static final int abc_action_bar_item_background_material = 0x7f080035;

  public static final int abc_btn_borderless_material = 0x7f080036;

  public static final int abc_btn_check_material = 0x7f080037;

  public static final int abc_btn_check_material_anim = 0x7f080038;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080039;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08003a;

  /**
   * Since these are compile-time constants they can serve directly as case labels in a switch over
   * a drawable ID, and two IDs compare correctly with ==.
   */
  public static final int abc_btn_colored_material = 0x7f08003b;

  public static final int abc_btn_default_mtrl_shape = 0x7f08003c;

  public static final int abc_btn_radio_material = 0x7f08003d;

  public static final int abc_btn_radio_material_anim = 0x7f08003e;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08003f;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080040;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080041;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080042;

  public static final int abc_cab_background_internal_bg = 0x7f080043;

  public static final int abc_cab_background_top_material = 0x7f080044;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080045;

  public static final int abc_control_background_material = 0x7f080046;

  public static final int abc_dialog_material_background = 0x7f080047;

  public static final int abc_edit_text_material = 0x7f080048;

  public static final int abc_ic_ab_back_material = 0x7f080049;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08004a;

  public static final int abc_ic_clear_material = 0x7f08004b;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004c;

  public static final int abc_ic_go_search_api_material = 0x7f08004d;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08004e;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08004f;

  /**
   * No field here is zero, so a caller can keep 0 as its own marker for no drawable without
   * clashing with any entry, matching the Android convention where 0 is the null resource ID.
   */
  public static final int abc_ic_menu_overflow_material = 0x7f080050;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080051;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080052;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080053;

  public static final int abc_ic_search_api_material = 0x7f080054;

  public static final int abc_ic_voice_search_api_material = 0x7f080055;

  public static final int abc_item_background_holo_dark = 0x7f080056;

  public static final int abc_item_background_holo_light = 0x7f080057;

  public static final int abc_list_divider_material = 0x7f080058;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080059;

  public static final int abc_list_focused_holo = 0x7f08005a;

  public static final int abc_list_longpressed_holo = 0x7f08005b;

  public static final int abc_list_pressed_holo_dark = 0x7f08005c;

  public static final int abc_list_pressed_holo_light = 0x7f08005d;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08005e;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08005f;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080060;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080061;

  public static final int abc_list_selector_holo_dark = 0x7f080062;

  public static final int abc_list_selector_holo_light = 0x7f080063;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080064;

  /**
   * Within this class names and values rise together, from the abc entries up to the tooltip ones,
   * which helps when matching an ID seen at runtime back to its name by scanning the listing.
   */
  public static final int abc_popup_background_mtrl_mult = 0x7f080065;

  public static final int abc_ratingbar_indicator_material = 0x7f080066;

  public static final int abc_ratingbar_material = 0x7f080067;

  public static final int abc_ratingbar_small_material = 0x7f080068;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080069;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08006a;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006b;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08006c;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08006d;

  public static final int abc_seekbar_thumb_material = 0x7f08006e;

  public static final int abc_seekbar_tick_mark_material = 0x7f08006f;

  public static final int abc_seekbar_track_material = 0x7f080070;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080071;

  public static final int abc_spinner_textfield_background_material = 0x7f080072;

  public static final int abc_star_black_48dp = 0x7f080073;

  public static final int abc_star_half_black_48dp = 0x7f080074;

  public static final int abc_switch_thumb_material = 0x7f080075;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080076;

  public static final int abc_tab_indicator_material = 0x7f080077;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080078;

  public static final int abc_text_cursor_material = 0x7f080079;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08007a;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08007b;

  public static final int abc_text_select_handle_right_mtrl = 0x7f08007c;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08007d;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08007e;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08007f;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080080;

  public static final int abc_textfield_search_material = 0x7f080081;

  public static final int abc_vector_test = 0x7f080082;

  /**
   * Values are not contiguous, so code must never reach one drawable by adding an offset to
   * another: abc_vector_test above is 0x7f080082, yet this entry jumps to 0x7f0800c4.
   */
  public static final int avd_hide_password = 0x7f0800c4;

  public static final int avd_show_password = 0x7f0800c5;

  public static final int btn_checkbox_checked_mtrl = 0x7f0801e7;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0801e8;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0801e9;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0801ea;

  public static final int btn_radio_off_mtrl = 0x7f0801f0;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801f1;

  /**
   * Another jump inside one group: the off-to-on animation is 0x7f0801f1, but this entry is
   * 0x7f0801f3, skipping 0x7f0801f2, so neighbouring names do not imply neighbouring numbers.
   */
  public static final int btn_radio_on_mtrl = 0x7f0801f3;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801f4;

  public static final int design_fab_background = 0x7f08026d;

  public static final int design_ic_visibility = 0x7f08026e;

  public static final int design_ic_visibility_off = 0x7f08026f;

  public static final int design_password_eye = 0x7f080270;

  public static final int design_snackbar_background = 0x7f080271;

  /**
   * These call entries run 0x7f080417 through 0x7f08041c without a gap, but the next field below
   * starts at 0x7f08041e, so even a run that looks continuous can break at its edge.
   */
  public static final int ic_call_answer = 0x7f080417;

  public static final int ic_call_answer_low = 0x7f080418;

  public static final int ic_call_answer_video = 0x7f080419;

  public static final int ic_call_answer_video_low = 0x7f08041a;

  public static final int ic_call_decline = 0x7f08041b;

  public static final int ic_call_decline_low = 0x7f08041c;

  public static final int ic_clock_black_24dp = 0x7f08041e;

  public static final int ic_keyboard_black_24dp = 0x7f080424;

  public static final int ic_launcher_background = 0x7f080426;

  public static final int ic_launcher_foreground = 0x7f080427;

  public static final int ic_mtrl_checked_circle = 0x7f08042b;

  public static final int ic_mtrl_chip_checked_black = 0x7f08042c;

  public static final int ic_mtrl_chip_checked_circle = 0x7f08042d;

  public static final int ic_mtrl_chip_close_circle = 0x7f08042e;

  /**
   * Each identifier only means something when resolved against the resource table of the package
   * it belongs to; handing it to a Resources object built for a different package would look up
   * whatever entry carries the same number there.
   */
  public static final int material_cursor_drawable = 0x7f0804b6;

  public static final int material_ic_calendar_black_24dp = 0x7f0804b7;

  public static final int material_ic_clear_black_24dp = 0x7f0804b8;

  public static final int material_ic_edit_black_24dp = 0x7f0804b9;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0804ba;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0804bb;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0804bc;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0804bd;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0804be;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0804bf;

  public static final int mtrl_dialog_background = 0x7f0804e1;

  public static final int mtrl_dropdown_arrow = 0x7f0804e2;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0804e3;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0804e4;

  public static final int mtrl_ic_cancel = 0x7f0804e5;

  public static final int mtrl_ic_error = 0x7f0804e9;

  public static final int mtrl_navigation_bar_item_background = 0x7f0804eb;

  public static final int mtrl_popupmenu_background = 0x7f0804ec;

  public static final int mtrl_tabs_default_indicator = 0x7f0804fa;

  public static final int navigation_empty_icon = 0x7f080506;

  public static final int notification_action_background = 0x7f08050d;

  public static final int notification_bg = 0x7f08050e;

  public static final int notification_bg_low = 0x7f08050f;

  public static final int notification_bg_low_normal = 0x7f080510;

  public static final int notification_bg_low_pressed = 0x7f080511;

  public static final int notification_bg_normal = 0x7f080512;

  public static final int notification_bg_normal_pressed = 0x7f080513;

  public static final int notification_icon_background = 0x7f080514;

  public static final int notification_oversize_large_icon_bg = 0x7f080515;

  public static final int notification_template_icon_bg = 0x7f080516;

  public static final int notification_template_icon_low_bg = 0x7f080517;

  public static final int notification_tile_bg = 0x7f080518;

  public static final int notify_panel_notification_icon_bg = 0x7f080519;

  /**
   * Like every other entry, this constant is read by name; moving or renaming the field changes
   * nothing at runtime for readers compiled earlier, because they keep their inlined copy of
   * 0x7f0805fc.
   */
  public static final int test_level_drawable = 0x7f0805fc;

  public static final int tooltip_frame_dark = 0x7f080602;

  public static final int tooltip_frame_light = 0x7f080603;

  /**
   * The only constructor, and private, so every access goes through the static fields; an instance
   * would carry no data anyway.
   */
  private R$drawable() {}
}
