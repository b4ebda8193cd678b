/*
 * Holds int identifiers for drawable resources, declared as public static final int constants that
 * callers hand to Android drawable and image APIs by name. The values form one strictly increasing
 * sequence in declaration order, with dense runs and wide skips between them. Each value is
 * distinct, so they can serve as case labels in one switch. Every value here is also larger than
 * every value in R$anim, so an animation id and a drawable id from these two classes never compare
 * equal.
 */
package com.fendezo.viewcomponent.xml;

/**
 * As in R$anim, each field is inlined into compiled callers, so a changed value only reaches code
 * that is recompiled against this class.
 */
public final class R$drawable {
  /**
   * The lowest value here is 2131230773 and the highest is 2131232307; the span of 1534 covers
   * only 230 fields, so arithmetic or array indexing based on id offsets would leave most slots
   * empty.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230773;

  public static final int abc_action_bar_item_background_material = 2131230774;

  public static final int abc_btn_borderless_material = 2131230775;

  public static final int abc_btn_check_material = 2131230776;

  public static final int abc_btn_check_material_anim = 2131230777;

  /**
   * This field and the next hold consecutive ids, 2131230778 and 2131230779, while their names end
   * in 000 and 015; the id difference of 1 carries none of the suffix numbers.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230778;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230779;

  public static final int abc_btn_colored_material = 2131230780;

  public static final int abc_btn_default_mtrl_shape = 2131230781;

  public static final int abc_btn_radio_material = 2131230782;

  public static final int abc_btn_radio_material_anim = 2131230783;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230784;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230785;

  /**
   * Likewise, 00001 and 00012 in these two names sit on adjacent ids 2131230786 and 2131230787, so
   * a numeric suffix in a name can't be recovered from the id.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230786;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230787;

  public static final int abc_cab_background_internal_bg = 2131230788;

  public static final int abc_cab_background_top_material = 2131230789;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230790;

  public static final int abc_control_background_material = 2131230791;

  public static final int abc_dialog_material_background = 2131230792;

  public static final int abc_edit_text_material = 2131230793;

  public static final int abc_ic_ab_back_material = 2131230794;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230795;

  public static final int abc_ic_clear_material = 2131230796;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230797;

  public static final int abc_ic_go_search_api_material = 2131230798;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230799;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230800;

  public static final int abc_ic_menu_overflow_material = 2131230801;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230802;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230803;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230804;

  public static final int abc_ic_search_api_material = 2131230805;

  public static final int abc_ic_voice_search_api_material = 2131230806;

  public static final int abc_item_background_holo_dark = 2131230807;

  public static final int abc_item_background_holo_light = 2131230808;

  public static final int abc_list_divider_material = 2131230809;

  public static final int abc_list_divider_mtrl_alpha = 2131230810;

  public static final int abc_list_focused_holo = 2131230811;

  public static final int abc_list_longpressed_holo = 2131230812;

  public static final int abc_list_pressed_holo_dark = 2131230813;

  public static final int abc_list_pressed_holo_light = 2131230814;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230815;

  public static final int abc_list_selector_background_transition_holo_light = 2131230816;

  public static final int abc_list_selector_disabled_holo_dark = 2131230817;

  public static final int abc_list_selector_disabled_holo_light = 2131230818;

  public static final int abc_list_selector_holo_dark = 2131230819;

  public static final int abc_list_selector_holo_light = 2131230820;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230821;

  public static final int abc_popup_background_mtrl_mult = 2131230822;

  public static final int abc_ratingbar_indicator_material = 2131230823;

  public static final int abc_ratingbar_material = 2131230824;

  public static final int abc_ratingbar_small_material = 2131230825;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230826;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230827;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230828;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230829;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230830;

  public static final int abc_seekbar_thumb_material = 2131230831;

  public static final int abc_seekbar_tick_mark_material = 2131230832;

  public static final int abc_seekbar_track_material = 2131230833;

  public static final int abc_spinner_mtrl_am_alpha = 2131230834;

  public static final int abc_spinner_textfield_background_material = 2131230835;

  public static final int abc_star_black_48dp = 2131230836;

  public static final int abc_star_half_black_48dp = 2131230837;

  public static final int abc_switch_thumb_material = 2131230838;

  public static final int abc_switch_track_mtrl_alpha = 2131230839;

  public static final int abc_tab_indicator_material = 2131230840;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230841;

  public static final int abc_text_cursor_material = 2131230842;

  public static final int abc_text_select_handle_left_mtrl = 2131230843;

  public static final int abc_text_select_handle_middle_mtrl = 2131230844;

  public static final int abc_text_select_handle_right_mtrl = 2131230845;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230846;

  public static final int abc_textfield_default_mtrl_alpha = 2131230847;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230848;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230849;

  public static final int abc_textfield_search_material = 2131230850;

  /**
   * The abc_ run ends here at 2131230851, and the next field jumps to 2131230917, a gap of 66
   * values.
   */
  public static final int abc_vector_test = 2131230851;

  public static final int avd_hide_password = 2131230917;

  public static final int avd_show_password = 2131230918;

  public static final int bg_circle = 2131231156;

  /**
   * These four fields hold consecutive ids 2131231168 to 2131231171 although their names end in
   * 10, 15, 18 and 20; sorting by id matches sorting by name here only by coincidence of order.
   */
  public static final int bg_rect_r10 = 2131231168;

  public static final int bg_rect_r15 = 2131231169;

  public static final int bg_rect_r18 = 2131231170;

  public static final int bg_rect_r20 = 2131231171;

  public static final int bg_snow_color_palette = 2131231172;

  public static final int bg_snow_slide_tab = 2131231173;

  /**
   * The two focus drawables sit on adjacent ids 2131231177 and 2131231178, one above the gap after
   * bg_snow_slide_tab at 2131231173.
   */
  public static final int bg_vc_video_speed_focus_active = 2131231177;

  public static final int bg_vc_video_speed_focus_inactive = 2131231178;

  public static final int btn_checkbox_checked_mtrl = 2131231212;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231213;

  public static final int btn_checkbox_unchecked_mtrl = 2131231214;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231215;

  /**
   * The radio ids run 2131231221, 2131231222, then skip 2131231223 to reach 2131231224 and
   * 2131231225, so the on/off pairs are not evenly spaced.
   */
  public static final int btn_radio_off_mtrl = 2131231221;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231222;

  public static final int btn_radio_on_mtrl = 2131231224;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231225;

  /**
   * This run is dense, 2131231346 to 2131231350 across five fields.
   */
  public static final int design_fab_background = 2131231346;

  public static final int design_ic_visibility = 2131231347;

  public static final int design_ic_visibility_off = 2131231348;

  public static final int design_password_eye = 2131231349;

  public static final int design_snackbar_background = 2131231350;

  /**
   * The widest jump in this class lands here: 2131231350 on the line before, 2131231771 on this
   * one, 421 values apart.
   */
  public static final int ic_arrow_back_black_24 = 2131231771;

  /**
   * The six call fields hold 2131231775 through 2131231780 with no holes, so each plain icon and
   * its low counterpart are neighbours.
   */
  public static final int ic_call_answer = 2131231775;

  public static final int ic_call_answer_low = 2131231776;

  public static final int ic_call_answer_video = 2131231777;

  public static final int ic_call_answer_video_low = 2131231778;

  public static final int ic_call_decline = 2131231779;

  public static final int ic_call_decline_low = 2131231780;

  public static final int ic_clear_black_24 = 2131231781;

  public static final int ic_clock_black_24dp = 2131231782;

  public static final int ic_keyboard_black_24dp = 2131231788;

  /**
   * These seven chip and circle fields fill 2131231792 to 2131231798 contiguously.
   */
  public static final int ic_m3_chip_check = 2131231792;

  public static final int ic_m3_chip_checked_circle = 2131231793;

  public static final int ic_m3_chip_close = 2131231794;

  public static final int ic_mtrl_checked_circle = 2131231795;

  public static final int ic_mtrl_chip_checked_black = 2131231796;

  public static final int ic_mtrl_chip_checked_circle = 2131231797;

  public static final int ic_mtrl_chip_close_circle = 2131231798;

  public static final int ic_search_black_24 = 2131231800;

  /**
   * The six icon_common and icon_diff fields are dense from 2131231812 to 2131231817; the next
   * field skips to 2131231848.
   */
  public static final int icon_common_free = 2131231812;

  public static final int icon_common_new = 2131231813;

  public static final int icon_common_vip = 2131231814;

  public static final int icon_common_vip_trial = 2131231815;

  public static final int icon_diff_handle = 2131231816;

  public static final int icon_diff_watermark = 2131231817;

  /**
   * The eight icon_snow fields are contiguous, 2131231848 to 2131231855.
   */
  public static final int icon_snow_curve_rgb = 2131231848;

  public static final int icon_snow_popup_close = 2131231849;

  public static final int icon_snow_title_close = 2131231850;

  public static final int icon_snow_title_confirm = 2131231851;

  public static final int icon_snow_title_free = 2131231852;

  public static final int icon_snow_title_guide = 2131231853;

  public static final int icon_snow_title_vip = 2131231854;

  public static final int icon_snow_tooltip_arrow = 2131231855;

  /**
   * The four video handle and player fields fill 2131231859 to 2131231862.
   */
  public static final int icon_video_handle_left = 2131231859;

  public static final int icon_video_handle_right = 2131231860;

  public static final int icon_video_player_pause = 2131231861;

  public static final int icon_video_player_play = 2131231862;

  public static final int indeterminate_static = 2131231871;

  /**
   * The eleven m3_ fields run without holes from 2131231898 to 2131231908.
   */
  public static final int m3_avd_hide_password = 2131231898;

  public static final int m3_avd_show_password = 2131231899;

  public static final int m3_bottom_sheet_drag_handle = 2131231900;

  public static final int m3_password_eye = 2131231901;

  public static final int m3_popupmenu_background_overlay = 2131231902;

  public static final int m3_radiobutton_ripple = 2131231903;

  public static final int m3_selection_control_ripple = 2131231904;

  public static final int m3_tabs_background = 2131231905;

  public static final int m3_tabs_line_indicator = 2131231906;

  public static final int m3_tabs_rounded_line_indicator = 2131231907;

  public static final int m3_tabs_transparent_background = 2131231908;

  /**
   * The ten material_ fields are dense, 2131231935 to 2131231944.
   */
  public static final int material_cursor_drawable = 2131231935;

  public static final int material_ic_calendar_black_24dp = 2131231936;

  public static final int material_ic_clear_black_24dp = 2131231937;

  public static final int material_ic_edit_black_24dp = 2131231938;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231939;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231940;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231941;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231942;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231943;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231944;

  /**
   * These 37 mtrl_ fields occupy exactly 2131231967 through 2131232003, one id each, so within
   * this block alone position and id differ by a fixed offset of 2131231967.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231967;

  public static final int mtrl_checkbox_button = 2131231968;

  public static final int mtrl_checkbox_button_checked_unchecked = 2131231969;

  public static final int mtrl_checkbox_button_icon = 2131231970;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231971;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231972;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231973;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231974;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231975;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231976;

  public static final int mtrl_checkbox_button_unchecked_checked = 2131231977;

  public static final int mtrl_dialog_background = 2131231978;

  public static final int mtrl_dropdown_arrow = 2131231979;

  public static final int mtrl_ic_arrow_drop_down = 2131231980;

  public static final int mtrl_ic_arrow_drop_up = 2131231981;

  public static final int mtrl_ic_cancel = 2131231982;

  public static final int mtrl_ic_check_mark = 2131231983;

  public static final int mtrl_ic_checkbox_checked = 2131231984;

  public static final int mtrl_ic_checkbox_unchecked = 2131231985;

  public static final int mtrl_ic_error = 2131231986;

  public static final int mtrl_ic_indeterminate = 2131231987;

  public static final int mtrl_navigation_bar_item_background = 2131231988;

  public static final int mtrl_popupmenu_background = 2131231989;

  public static final int mtrl_popupmenu_background_overlay = 2131231990;

  public static final int mtrl_switch_thumb = 2131231991;

  public static final int mtrl_switch_thumb_checked = 2131231992;

  public static final int mtrl_switch_thumb_checked_pressed = 2131231993;

  public static final int mtrl_switch_thumb_checked_unchecked = 2131231994;

  public static final int mtrl_switch_thumb_pressed = 2131231995;

  public static final int mtrl_switch_thumb_pressed_checked = 2131231996;

  public static final int mtrl_switch_thumb_pressed_unchecked = 2131231997;

  public static final int mtrl_switch_thumb_unchecked = 2131231998;

  public static final int mtrl_switch_thumb_unchecked_checked = 2131231999;

  public static final int mtrl_switch_thumb_unchecked_pressed = 2131232000;

  public static final int mtrl_switch_track = 2131232001;

  public static final int mtrl_switch_track_decoration = 2131232002;

  public static final int mtrl_tabs_default_indicator = 2131232003;

  /**
   * A single field between skips: the previous id is 2131232003 and the next is 2131232022.
   */
  public static final int navigation_empty_icon = 2131232015;

  /**
   * These 13 notification fields fill 2131232022 to 2131232034 without a hole.
   */
  public static final int notification_action_background = 2131232022;

  public static final int notification_bg = 2131232023;

  public static final int notification_bg_low = 2131232024;

  public static final int notification_bg_low_normal = 2131232025;

  public static final int notification_bg_low_pressed = 2131232026;

  public static final int notification_bg_normal = 2131232027;

  public static final int notification_bg_normal_pressed = 2131232028;

  public static final int notification_icon_background = 2131232029;

  public static final int notification_oversize_large_icon_bg = 2131232030;

  public static final int notification_template_icon_bg = 2131232031;

  public static final int notification_template_icon_low_bg = 2131232032;

  public static final int notification_tile_bg = 2131232033;

  public static final int notify_panel_notification_icon_bg = 2131232034;

  /**
   * From here the values spread out: 2131232078, 2131232178, then 2131232275, gaps of 100 and 97.
   */
  public static final int segmentation_bg = 2131232078;

  public static final int snow_text_cursor = 2131232178;

  /**
   * This name is used as it stands; its id 2131232275 and the next, 2131232276, are adjacent.
   */
  public static final int test_level_drawable = 2131232275;

  public static final int thumb_snow_slide_tab = 2131232276;

  /**
   * The two tooltip frames take adjacent ids 2131232281 and 2131232282.
   */
  public static final int tooltip_frame_dark = 2131232281;

  public static final int tooltip_frame_light = 2131232282;

  /**
   * The last twelve fields run contiguously from 2131232296 to 2131232307.
   */
  public static final int vc_glass_area = 2131232296;

  public static final int vc_glass_bg_for_left = 2131232297;

  public static final int vc_glass_bg_for_right = 2131232298;

  public static final int vc_icon_b612_free = 2131232299;

  public static final int vc_icon_confirm_arrow = 2131232300;

  public static final int vc_icon_corner_balloon_arrow = 2131232301;

  public static final int vc_icon_snow_free = 2131232302;

  public static final int vc_icon_snow_new = 2131232303;

  public static final int vc_icon_snow_vip = 2131232304;

  public static final int vc_icon_soda_tooltip_arrow = 2131232305;

  public static final int vc_icon_wheel_picker_arrow_down = 2131232306;

  /**
   * This is the largest id in the class, 2131232307, which is still 16251340 below
   * Integer.MAX_VALUE of 2147483647, so every value is a positive int and the difference of any
   * two of these ids cannot overflow.
   */
  public static final int vc_icon_wheel_picker_arrow_up = 2131232307;

  /**
   * Private and empty, so no instance is ever created and the constants are used only through the
   * class name.
   */
  private R$drawable() {
  }
}
