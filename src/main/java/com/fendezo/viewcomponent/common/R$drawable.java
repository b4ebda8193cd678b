/*
 * Maps each drawable resource name visible from this package to the integer ID the Android
 * resource system uses to load it, as compile-time constants on a class that cannot be
 * instantiated. Names run in alphabetical order and their IDs rise in that same order, but with
 * gaps, so a field's position in the list does not tell its exact value. Every value here begins
 * 0x7f08, while those in R$anim begin 0x7f01. A drawable ID therefore never equals an animation
 * ID, even though the compiler cannot tell the two ints apart.
 */
package com.fendezo.viewcomponent.common;

public final class R$drawable {
    /**
     * A reference such as R$drawable.mtrl_ic_error is compiled into the caller as the literal
     * 0x7f0804f2. Editing a value here changes nothing in callers that are not rebuilt. A value
     * that no longer matches the resource table loads the wrong drawable or fails the lookup.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080035;
    public static final int abc_action_bar_item_background_material = 0x7f080036;
    public static final int abc_btn_borderless_material = 0x7f080037;
    public static final int abc_btn_check_material = 0x7f080038;
    public static final int abc_btn_check_material_anim = 0x7f080039;
    /**
     * The _000 and _015 entries are separate resources with adjacent IDs (0x7f08003a and
     * 0x7f08003b). The same numbered-frame pattern repeats for the radio, switch and scrubber
     * entries below, where each frame again has its own constant.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08003a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08003b;
    public static final int abc_btn_colored_material = 0x7f08003c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08003d;
    public static final int abc_btn_radio_material = 0x7f08003e;
    public static final int abc_btn_radio_material_anim = 0x7f08003f;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080040;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080041;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080042;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080043;
    public static final int abc_cab_background_internal_bg = 0x7f080044;
    public static final int abc_cab_background_top_material = 0x7f080045;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080046;
    public static final int abc_control_background_material = 0x7f080047;
    public static final int abc_dialog_material_background = 0x7f080048;
    public static final int abc_edit_text_material = 0x7f080049;
    public static final int abc_ic_ab_back_material = 0x7f08004a;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08004b;
    public static final int abc_ic_clear_material = 0x7f08004c;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004d;
    public static final int abc_ic_go_search_api_material = 0x7f08004e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08004f;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080050;
    public static final int abc_ic_menu_overflow_material = 0x7f080051;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080052;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080053;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080054;
    public static final int abc_ic_search_api_material = 0x7f080055;
    public static final int abc_ic_voice_search_api_material = 0x7f080056;
    /**
     * Dark and light variants are distinct resources with distinct IDs, 0x7f080057 and 0x7f080058
     * here. The same split recurs for the pressed, selector and disabled list entries and for
     * tooltip_frame_dark and tooltip_frame_light further down. Code that chooses by theme must
     * name the constant for each case.
     */
    public static final int abc_item_background_holo_dark = 0x7f080057;
    public static final int abc_item_background_holo_light = 0x7f080058;
    public static final int abc_list_divider_material = 0x7f080059;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08005a;
    public static final int abc_list_focused_holo = 0x7f08005b;
    public static final int abc_list_longpressed_holo = 0x7f08005c;
    public static final int abc_list_pressed_holo_dark = 0x7f08005d;
    public static final int abc_list_pressed_holo_light = 0x7f08005e;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08005f;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080060;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080061;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080062;
    public static final int abc_list_selector_holo_dark = 0x7f080063;
    public static final int abc_list_selector_holo_light = 0x7f080064;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080065;
    public static final int abc_popup_background_mtrl_mult = 0x7f080066;
    public static final int abc_ratingbar_indicator_material = 0x7f080067;
    public static final int abc_ratingbar_material = 0x7f080068;
    public static final int abc_ratingbar_small_material = 0x7f080069;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08006a;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08006b;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006c;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08006d;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08006e;
    public static final int abc_seekbar_thumb_material = 0x7f08006f;
    public static final int abc_seekbar_tick_mark_material = 0x7f080070;
    public static final int abc_seekbar_track_material = 0x7f080071;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080072;
    public static final int abc_spinner_textfield_background_material = 0x7f080073;
    public static final int abc_star_black_48dp = 0x7f080074;
    public static final int abc_star_half_black_48dp = 0x7f080075;
    public static final int abc_switch_thumb_material = 0x7f080076;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080077;
    public static final int abc_tab_indicator_material = 0x7f080078;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080079;
    public static final int abc_text_cursor_material = 0x7f08007a;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08007b;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08007c;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08007d;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08007e;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08007f;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080080;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080081;
    public static final int abc_textfield_search_material = 0x7f080082;
    /**
     * This last abc_ entry is 0x7f080083 and the next field, avd_hide_password, is 0x7f0800c5,
     * with no field of this class in between. The values here are not a dense block and must not
     * be iterated as a range.
     */
    public static final int abc_vector_test = 0x7f080083;
    public static final int avd_hide_password = 0x7f0800c5;
    public static final int avd_show_password = 0x7f0800c6;
    /**
     * Another large jump comes before this entry, from 0x7f0800c6 to 0x7f0801ec. The checkbox
     * entries then run 0x7f0801ec to 0x7f0801ef without holes.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0801ec;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0801ed;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0801ee;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0801ef;
    public static final int btn_radio_off_mtrl = 0x7f0801f5;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801f6;
    /**
     * btn_radio_on_mtrl is 0x7f0801f8, skipping 0x7f0801f7. Even entries that sort together need
     * not hold consecutive IDs.
     */
    public static final int btn_radio_on_mtrl = 0x7f0801f8;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801f9;
    public static final int design_fab_background = 0x7f080272;
    public static final int design_ic_visibility = 0x7f080273;
    public static final int design_ic_visibility_off = 0x7f080274;
    public static final int design_password_eye = 0x7f080275;
    public static final int design_snackbar_background = 0x7f080276;
    /**
     * The ic_ entries skip several values: 0x7f08041b then 0x7f08041f, 0x7f080426 then 0x7f08042c,
     * and 0x7f080436 then 0x7f080438. Never infer an ID from its neighbour.
     */
    public static final int ic_arrow_back_black_24 = 0x7f08041b;
    /**
     * Each ic_call_ icon has a _low companion at the next ID, and the sort places the base name
     * just before its _low variant, as with answer, answer_video and decline.
     */
    public static final int ic_call_answer = 0x7f08041f;
    public static final int ic_call_answer_low = 0x7f080420;
    public static final int ic_call_answer_video = 0x7f080421;
    public static final int ic_call_answer_video_low = 0x7f080422;
    public static final int ic_call_decline = 0x7f080423;
    public static final int ic_call_decline_low = 0x7f080424;
    public static final int ic_clear_black_24 = 0x7f080425;
    public static final int ic_clock_black_24dp = 0x7f080426;
    public static final int ic_keyboard_black_24dp = 0x7f08042c;
    public static final int ic_m3_chip_check = 0x7f080430;
    public static final int ic_m3_chip_checked_circle = 0x7f080431;
    public static final int ic_m3_chip_close = 0x7f080432;
    public static final int ic_mtrl_checked_circle = 0x7f080433;
    public static final int ic_mtrl_chip_checked_black = 0x7f080434;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080435;
    public static final int ic_mtrl_chip_close_circle = 0x7f080436;
    public static final int ic_search_black_24 = 0x7f080438;
    /**
     * icon_snow_tooltip_arrow and the vc_ arrows at the end are separate resources with separate
     * IDs. Switching arrows means switching the constant, not adjusting a number.
     */
    public static final int icon_snow_tooltip_arrow = 0x7f08046f;
    public static final int indeterminate_static = 0x7f08047f;
    /**
     * The m3_ block from 0x7f08049a to 0x7f0804a4 is contiguous. Its password entries parallel
     * avd_hide_password, avd_show_password and design_password_eye above, but under different
     * names and IDs, so each set is reached only through its own constants.
     */
    public static final int m3_avd_hide_password = 0x7f08049a;
    public static final int m3_avd_show_password = 0x7f08049b;
    public static final int m3_bottom_sheet_drag_handle = 0x7f08049c;
    public static final int m3_password_eye = 0x7f08049d;
    public static final int m3_popupmenu_background_overlay = 0x7f08049e;
    public static final int m3_radiobutton_ripple = 0x7f08049f;
    public static final int m3_selection_control_ripple = 0x7f0804a0;
    public static final int m3_tabs_background = 0x7f0804a1;
    public static final int m3_tabs_line_indicator = 0x7f0804a2;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0804a3;
    public static final int m3_tabs_transparent_background = 0x7f0804a4;
    public static final int material_cursor_drawable = 0x7f0804bf;
    public static final int material_ic_calendar_black_24dp = 0x7f0804c0;
    public static final int material_ic_clear_black_24dp = 0x7f0804c1;
    public static final int material_ic_edit_black_24dp = 0x7f0804c2;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0804c3;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0804c4;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0804c5;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0804c6;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0804c7;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0804c8;
    public static final int mtrl_bottomsheet_drag_handle = 0x7f0804df;
    /**
     * The mtrl_checkbox_button_icon_ entries name transitions as from_to pairs, and each direction
     * has its own ID. checked_unchecked is 0x7f0804e4 while unchecked_checked is 0x7f0804e7, so
     * reversing the word order selects a different drawable.
     */
    public static final int mtrl_checkbox_button = 0x7f0804e0;
    public static final int mtrl_checkbox_button_checked_unchecked = 0x7f0804e1;
    public static final int mtrl_checkbox_button_icon = 0x7f0804e2;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0804e3;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0804e4;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0804e5;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0804e6;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0804e7;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0804e8;
    public static final int mtrl_checkbox_button_unchecked_checked = 0x7f0804e9;
    public static final int mtrl_dialog_background = 0x7f0804ea;
    public static final int mtrl_dropdown_arrow = 0x7f0804eb;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0804ec;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0804ed;
    public static final int mtrl_ic_cancel = 0x7f0804ee;
    public static final int mtrl_ic_check_mark = 0x7f0804ef;
    public static final int mtrl_ic_checkbox_checked = 0x7f0804f0;
    public static final int mtrl_ic_checkbox_unchecked = 0x7f0804f1;
    public static final int mtrl_ic_error = 0x7f0804f2;
    public static final int mtrl_ic_indeterminate = 0x7f0804f3;
    public static final int mtrl_navigation_bar_item_background = 0x7f0804f4;
    public static final int mtrl_popupmenu_background = 0x7f0804f5;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0804f6;
    /**
     * Switch thumb entries follow the same rule: checked_pressed (0x7f0804f9) and pressed_checked
     * (0x7f0804fc) are two constants. mtrl_switch_thumb itself is a third resource, apart from
     * every state-named one.
     */
    public static final int mtrl_switch_thumb = 0x7f0804f7;
    public static final int mtrl_switch_thumb_checked = 0x7f0804f8;
    public static final int mtrl_switch_thumb_checked_pressed = 0x7f0804f9;
    public static final int mtrl_switch_thumb_checked_unchecked = 0x7f0804fa;
    public static final int mtrl_switch_thumb_pressed = 0x7f0804fb;
    public static final int mtrl_switch_thumb_pressed_checked = 0x7f0804fc;
    public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f0804fd;
    public static final int mtrl_switch_thumb_unchecked = 0x7f0804fe;
    public static final int mtrl_switch_thumb_unchecked_checked = 0x7f0804ff;
    public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f080500;
    public static final int mtrl_switch_track = 0x7f080501;
    public static final int mtrl_switch_track_decoration = 0x7f080502;
    public static final int mtrl_tabs_default_indicator = 0x7f080503;
    /**
     * navigation_empty_icon at 0x7f08050f is followed by notification_action_background at
     * 0x7f080516, leaving six values between them that no field here holds.
     */
    public static final int navigation_empty_icon = 0x7f08050f;
    /**
     * The notification_ entries are contiguous from 0x7f080516 to 0x7f080521.
     * notify_panel_notification_icon_bg follows at 0x7f080522 because alphabetical order puts
     * notify_ after notification_.
     */
    public static final int notification_action_background = 0x7f080516;
    public static final int notification_bg = 0x7f080517;
    public static final int notification_bg_low = 0x7f080518;
    public static final int notification_bg_low_normal = 0x7f080519;
    public static final int notification_bg_low_pressed = 0x7f08051a;
    public static final int notification_bg_normal = 0x7f08051b;
    public static final int notification_bg_normal_pressed = 0x7f08051c;
    public static final int notification_icon_background = 0x7f08051d;
    public static final int notification_oversize_large_icon_bg = 0x7f08051e;
    public static final int notification_template_icon_bg = 0x7f08051f;
    public static final int notification_template_icon_low_bg = 0x7f080520;
    public static final int notification_tile_bg = 0x7f080521;
    public static final int notify_panel_notification_icon_bg = 0x7f080522;
    /**
     * After notify_panel_notification_icon_bg at 0x7f080522 the values jump to 0x7f080613 here, so
     * the tail of the class is spread just as thinly as the rest.
     */
    public static final int test_level_drawable = 0x7f080613;
    public static final int tooltip_frame_dark = 0x7f080619;
    public static final int tooltip_frame_light = 0x7f08061a;
    /**
     * vc_icon_confirm_arrow and vc_icon_corner_balloon_arrow are neighbours, but
     * vc_icon_soda_tooltip_arrow is 0x7f080631, leaving three values after 0x7f08062d with no
     * field.
     */
    public static final int vc_icon_confirm_arrow = 0x7f08062c;
    public static final int vc_icon_corner_balloon_arrow = 0x7f08062d;
    public static final int vc_icon_soda_tooltip_arrow = 0x7f080631;

    /**
     * The private constructor, with final on the class, leaves the static fields as the only way
     * to use it. No instance is ever needed to read an ID.
     */
    private R$drawable() {
    }
}
