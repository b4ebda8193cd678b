/*
 * Holds one public int constant per drawable resource name, each a fixed 32-bit identifier of the
 * kind the platform's resource lookup calls accept in place of a name. Every value shares the
 * upper 16 bits 0x7f08, which in the platform's resource ID layout are the package byte 0x7f and
 * the type byte 0x08. The low 16 bits rise by one per field in the order the names appear, from
 * 0x0034 up to 0x062a. There is no runtime state and no field depends on another, so nothing here
 * must be called or set up in any order. Names appear in character-code order, so a name's
 * position in that order, not any digits inside it, decides its value.
 */
package com.linecorp.sodacam.android.sodacam;

/**
 * The '$' is an ordinary Java identifier character, so this is a top-level class literally named
 * R$drawable in this package, and callers write R$drawable.someName. Being final and having only
 * the private constructor at the bottom, it cannot be subclassed or instantiated and serves purely
 * as a namespace of static constants.
 */
public final class R$drawable {

	  /**
	   * Each field is public static final with a literal initializer, so it is a compile-time
	   * constant: javac copies the number into every class that reads it and allows it in switch
	   * case labels. A class compiled against one value keeps that copy even if the value here
	   * changes, until that class is recompiled too. The first entry index is 0x0034, which is 52,
	   * so in decimal this constant prints as 2131230720 + 52 = 2131230772.
	   */
	  public static final int abc_ab_share_pack_mtrl_alpha =
	0x7f080034;
	  /**
	   * Consecutive fields differ by exactly one in the low 16 bits: this one is 0x7f080035, one
	   * past the field above. The step comes from declaration order, not from anything in the
	   * name.
	   */
	  public static final int abc_action_bar_item_background_material =
	0x7f080035;
	  /**
	   * Since the top byte 0x7f is below 0x80, the sign bit is clear and every value in this class
	   * is a positive int, so comparisons and sorting on these IDs behave as plain positive
	   * numbers.
	   */
	  public static final int abc_btn_borderless_material =
	0x7f080036;
	  public static final int abc_btn_check_material =
	0x7f080037;
	  public static final int abc_btn_check_material_anim =
	0x7f080038;
	  /**
	   * The suffixes 000 and 015 on this pair do not feed into the IDs: _000 is 0x7f080039 and
	   * _015 is 0x7f08003a, consecutive even though the suffix jumps by 15.
	   */
	  public static final int abc_btn_check_to_on_mtrl_000 =
	0x7f080039;
	  public static final int abc_btn_check_to_on_mtrl_015 =
	0x7f08003a;
	  /**
	   * abc_btn_colored_material at 0x7f08003b follows the two _mtrl_ frames directly because "co"
	   * sorts after "ch" in character order, which is the only rule placing it here.
	   */
	  public static final int abc_btn_colored_material =
	0x7f08003b;
	  public static final int abc_btn_default_mtrl_shape =
	0x7f08003c;
	  public static final int abc_btn_radio_material =
	0x7f08003d;
	  public static final int abc_btn_radio_material_anim =
	0x7f08003e;
	  /**
	   * The radio pair mirrors the check pair above: _000 is 0x7f08003f and _015 is 0x7f080040,
	   * again one apart, and the low byte carries over from 0x3f to 0x40 with no effect on the
	   * type byte.
	   */
	  public static final int abc_btn_radio_to_on_mtrl_000 =
	0x7f08003f;
	  public static final int abc_btn_radio_to_on_mtrl_015 =
	0x7f080040;
	  /**
	   * _00001 and _00012 land at 0x7f080041 and 0x7f080042; as with the shorter suffixes, the
	   * trailing digits are part of the name only and do not change the step of one.
	   */
	  public static final int abc_btn_switch_to_on_mtrl_00001 =
	0x7f080041;
	  public static final int abc_btn_switch_to_on_mtrl_00012 =
	0x7f080042;
	  /**
	   * The "cab" names sort after every "btn" name because 'c' follows 'b' at the fifth
	   * character, giving this run 0x7f080043 through 0x7f080045.
	   */
	  public static final int abc_cab_background_internal_bg =
	0x7f080043;
	  public static final int abc_cab_background_top_material =
	0x7f080044;
	  public static final int abc_cab_background_top_mtrl_alpha =
	0x7f080045;
	  public static final int abc_control_background_material =
	0x7f080046;
	  public static final int abc_dialog_material_background =
	0x7f080047;
	  public static final int abc_edit_text_material =
	0x7f080048;
	  /**
	   * Names starting abc_ic_ run from 0x7f080049 through 0x7f080055, thirteen entries, ordered
	   * by the characters after the prefix (ab, arrow, clear, commit, go, menu..., search, voice).
	   */
	  public static final int abc_ic_ab_back_material =
	0x7f080049;
	  public static final int abc_ic_arrow_drop_right_black_24dp =
	0x7f08004a;
	  public static final int abc_ic_clear_material =
	0x7f08004b;
	  public static final int abc_ic_commit_search_api_mtrl_alpha =
	0x7f08004c;
	  public static final int abc_ic_go_search_api_material =
	0x7f08004d;
	  public static final int abc_ic_menu_copy_mtrl_am_alpha =
	0x7f08004e;
	  public static final int abc_ic_menu_cut_mtrl_alpha =
	0x7f08004f;
	  public static final int abc_ic_menu_overflow_material =
	0x7f080050;
	  public static final int abc_ic_menu_paste_mtrl_am_alpha =
	0x7f080051;
	  public static final int abc_ic_menu_selectall_mtrl_alpha =
	0x7f080052;
	  public static final int abc_ic_menu_share_mtrl_alpha =
	0x7f080053;
	  public static final int abc_ic_search_api_material =
	0x7f080054;
	  public static final int abc_ic_voice_search_api_material =
	0x7f080055;
	  /**
	   * Within these list names, "holo" variants are distinct names with distinct IDs; dark and
	   * light twins differ by one, for example abc_list_pressed_holo_dark 0x7f08005c and
	   * abc_list_pressed_holo_light 0x7f08005d, because "dark" sorts before "light".
	   */
	  public static final int abc_item_background_holo_dark =
	0x7f080056;
	  public static final int abc_item_background_holo_light =
	0x7f080057;
	  public static final int abc_list_divider_material =
	0x7f080058;
	  public static final int abc_list_divider_mtrl_alpha =
	0x7f080059;
	  public static final int abc_list_focused_holo =
	0x7f08005a;
	  public static final int abc_list_longpressed_holo =
	0x7f08005b;
	  public static final int abc_list_pressed_holo_dark =
	0x7f08005c;
	  public static final int abc_list_pressed_holo_light =
	0x7f08005d;
	  /**
	   * Long names are treated the same as short ones: this 54-character name still takes just the
	   * next value, 0x7f08005e, so name length has no effect on the numbering.
	   */
	  public static final int abc_list_selector_background_transition_holo_dark =
	0x7f08005e;
	  public static final int abc_list_selector_background_transition_holo_light =
	0x7f08005f;
	  public static final int abc_list_selector_disabled_holo_dark =
	0x7f080060;
	  public static final int abc_list_selector_disabled_holo_light =
	0x7f080061;
	  public static final int abc_list_selector_holo_dark =
	0x7f080062;
	  public static final int abc_list_selector_holo_light =
	0x7f080063;
	  public static final int abc_menu_hardkey_panel_mtrl_mult =
	0x7f080064;
	  public static final int abc_popup_background_mtrl_mult =
	0x7f080065;
	  public static final int abc_ratingbar_indicator_material =
	0x7f080066;
	  public static final int abc_ratingbar_material =
	0x7f080067;
	  public static final int abc_ratingbar_small_material =
	0x7f080068;
	  /**
	   * The scrubber frames _000 and _005 are 0x7f08006a and 0x7f08006b; once more the suffix
	   * difference of five becomes a difference of one in the ID.
	   */
	  public static final int abc_scrubber_control_off_mtrl_alpha =
	0x7f080069;
	  public static final int abc_scrubber_control_to_pressed_mtrl_000 =
	0x7f08006a;
	  public static final int abc_scrubber_control_to_pressed_mtrl_005 =
	0x7f08006b;
	  public static final int abc_scrubber_primary_mtrl_alpha =
	0x7f08006c;
	  public static final int abc_scrubber_track_mtrl_alpha =
	0x7f08006d;
	  public static final int abc_seekbar_thumb_material =
	0x7f08006e;
	  public static final int abc_seekbar_tick_mark_material =
	0x7f08006f;
	  public static final int abc_seekbar_track_material =
	0x7f080070;
	  public static final int abc_spinner_mtrl_am_alpha =
	0x7f080071;
	  public static final int abc_spinner_textfield_background_material =
	0x7f080072;
	  public static final int abc_star_black_48dp =
	0x7f080073;
	  public static final int abc_star_half_black_48dp =
	0x7f080074;
	  public static final int abc_switch_thumb_material =
	0x7f080075;
	  public static final int abc_switch_track_mtrl_alpha =
	0x7f080076;
	  public static final int abc_tab_indicator_material =
	0x7f080077;
	  public static final int abc_tab_indicator_mtrl_alpha =
	0x7f080078;
	  /**
	   * The abc_text_ names come before abc_textfield_ names because '_' (95) sorts before 'f'
	   * (102), so abc_text_select_handle_right_mtrl at 0x7f08007c precedes
	   * abc_textfield_activated_mtrl_alpha at 0x7f08007d.
	   */
	  public static final int abc_text_cursor_material =
	0x7f080079;
	  public static final int abc_text_select_handle_left_mtrl =
	0x7f08007a;
	  public static final int abc_text_select_handle_middle_mtrl =
	0x7f08007b;
	  public static final int abc_text_select_handle_right_mtrl =
	0x7f08007c;
	  public static final int abc_textfield_activated_mtrl_alpha =
	0x7f08007d;
	  public static final int abc_textfield_default_mtrl_alpha =
	0x7f08007e;
	  public static final int abc_textfield_search_activated_mtrl_alpha =
	0x7f08007f;
	  public static final int abc_textfield_search_default_mtrl_alpha =
	0x7f080080;
	  public static final int abc_textfield_search_material =
	0x7f080081;
	  /**
	   * This is the last abc_ name; the abc_ run spans 0x7f080034 to 0x7f080082, which is 0x82 -
	   * 0x34 + 1 = 79 fields, matching the 79 declarations above.
	   */
	  public static final int abc_vector_test =
	0x7f080082;
	  /**
	   * The next prefix continues the sequence with no gap: adjust_white takes 0x7f080083, one
	   * past abc_vector_test, so prefix boundaries do not reserve or skip any entry index.
	   */
	  public static final int adjust_white =
	0x7f080083;
	  /**
	   * The three admob_close_button_ names run 0x7f080084 to 0x7f080086; "black_circle" sorts
	   * before "white_circle" and "white_circle" before "white_cross" at the first differing
	   * character ('i' before 'r').
	   */
	  public static final int admob_close_button_black_circle_white_cross =
	0x7f080084;
	  public static final int admob_close_button_white_circle_black_cross =
	0x7f080085;
	  public static final int admob_close_button_white_cross =
	0x7f080086;
	  /**
	   * agree_check_off and agree_check_on differ by one, 0x7f080087 and 0x7f080088, because "off"
	   * sorts before "on" ('f' before 'n'), so the two states are not interchangeable by flipping
	   * any bit.
	   */
	  public static final int agree_check_off =
	0x7f080087;
	  public static final int agree_check_on =
	0x7f080088;
	  public static final int agree_detail =
	0x7f080089;
	  public static final int album_icon_gif =
	0x7f08008a;
	  public static final int album_scroll_bg =
	0x7f08008b;
	  public static final int album_scroll_thumb_normal =
	0x7f08008c;
	  public static final int album_scroll_thumb_pressed =
	0x7f08008d;
	  /**
	   * The applovin_ prefixed names run from 0x7f08008e to 0x7f0800c1, which is 0xc1 - 0x8e + 1 =
	   * 52 fields.
	   */
	  public static final int applovin_creative_debugger_report_ad_rounded_button =
	0x7f08008e;
	  public static final int applovin_ic_baseline_add_circle_outline =
	0x7f08008f;
	  public static final int applovin_ic_check_mark_bordered =
	0x7f080090;
	  public static final int applovin_ic_check_mark_borderless =
	0x7f080091;
	  public static final int applovin_ic_disclosure_arrow =
	0x7f080092;
	  /**
	   * The applovin_ic_mediation_ subset runs 0x7f080093 (adjoe) to 0x7f0800b1 (yso), 31 fields;
	   * applovin_ic_mediation_placeholder sits between pangle and pubmatic only because "pl" sorts
	   * before "pu".
	   */
	  public static final int applovin_ic_mediation_adjoe =
	0x7f080093;
	  public static final int applovin_ic_mediation_admob =
	0x7f080094;
	  public static final int applovin_ic_mediation_amazon_marketplace =
	0x7f080095;
	  public static final int applovin_ic_mediation_applovin =
	0x7f080096;
	  public static final int applovin_ic_mediation_bidmachine =
	0x7f080097;
	  public static final int applovin_ic_mediation_bigo =
	0x7f080098;
	  public static final int applovin_ic_mediation_chartboost =
	0x7f080099;
	  public static final int applovin_ic_mediation_facebook =
	0x7f08009a;
	  public static final int applovin_ic_mediation_fyber =
	0x7f08009b;
	  public static final int applovin_ic_mediation_google_ad_manager =
	0x7f08009c;
	  public static final int applovin_ic_mediation_hyprmx =
	0x7f08009d;
	  public static final int applovin_ic_mediation_inmobi =
	0x7f08009e;
	  public static final int applovin_ic_mediation_ironsource =
	0x7f08009f;
	  public static final int applovin_ic_mediation_line =
	0x7f0800a0;
	  public static final int applovin_ic_mediation_linkedin =
	0x7f0800a1;
	  public static final int applovin_ic_mediation_maio =
	0x7f0800a2;
	  public static final int applovin_ic_mediation_mintegral =
	0x7f0800a3;
	  public static final int applovin_ic_mediation_mobilefuse =
	0x7f0800a4;
	  public static final int applovin_ic_mediation_moloco =
	0x7f0800a5;
	  public static final int applovin_ic_mediation_mytarget =
	0x7f0800a6;
	  public static final int applovin_ic_mediation_ogury_presage =
	0x7f0800a7;
	  public static final int applovin_ic_mediation_pangle =
	0x7f0800a8;
	  public static final int applovin_ic_mediation_placeholder =
	0x7f0800a9;
	  public static final int applovin_ic_mediation_pubmatic =
	0x7f0800aa;
	  public static final int applovin_ic_mediation_smaato =
	0x7f0800ab;
	  public static final int applovin_ic_mediation_tiktok =
	0x7f0800ac;
	  public static final int applovin_ic_mediation_unity =
	0x7f0800ad;
	  public static final int applovin_ic_mediation_verve =
	0x7f0800ae;
	  public static final int applovin_ic_mediation_vungle =
	0x7f0800af;
	  public static final int applovin_ic_mediation_yandex =
	0x7f0800b0;
	  public static final int applovin_ic_mediation_yso =
	0x7f0800b1;
	  /**
	   * applovin_ic_mute_to_unmute at 0x7f0800b2 and applovin_ic_unmute_to_mute at 0x7f0800b8 are
	   * six apart, since the pause, play, privacy and replay names sort between "m" and "u".
	   */
	  public static final int applovin_ic_mute_to_unmute =
	0x7f0800b2;
	  public static final int applovin_ic_pause_icon =
	0x7f0800b3;
	  public static final int applovin_ic_play_icon =
	0x7f0800b4;
	  public static final int applovin_ic_privacy_icon =
	0x7f0800b5;
	  public static final int applovin_ic_privacy_icon_layered_list =
	0x7f0800b6;
	  public static final int applovin_ic_replay_icon =
	0x7f0800b7;
	  public static final int applovin_ic_unmute_to_mute =
	0x7f0800b8;
	  public static final int applovin_ic_warning =
	0x7f0800b9;
	  public static final int applovin_ic_warning_outline =
	0x7f0800ba;
	  public static final int applovin_ic_white_small =
	0x7f0800bb;
	  public static final int applovin_ic_x_mark =
	0x7f0800bc;
	  public static final int applovin_mediation_debugger_switch_thumb =
	0x7f0800bd;
	  public static final int applovin_mediation_debugger_switch_track =
	0x7f0800be;
	  public static final int applovin_rounded_black_background =
	0x7f0800bf;
	  public static final int applovin_rounded_button =
	0x7f0800c0;
	  public static final int applovin_rounded_text_view_border =
	0x7f0800c1;
	  /**
	   * arched (0x7f0800c2) follows every applovin_ name because "ar" sorts after "ap";
	   * single-word names mix into the same numbering as prefixed ones.
	   */
	  public static final int arched =
	0x7f0800c2;
	  public static final int atypical =
	0x7f0800c3;
	  /**
	   * avd_hide_password and avd_show_password are 0x7f0800c4 and 0x7f0800c5; "hide" before
	   * "show" is purely character order.
	   */
	  public static final int avd_hide_password =
	0x7f0800c4;
	  public static final int avd_show_password =
	0x7f0800c5;
	  public static final int badge_new =
	0x7f0800c6;
	  public static final int banner_b_closed =
	0x7f0800c7;
	  public static final int banner_w_closed =
	0x7f0800c8;
	  /**
	   * The beauty_ run begins here at 0x7f0800c9 and ends with beauty_touch_circle at 0x7f0801ad,
	   * which is 0x1ad - 0xc9 + 1 = 229 fields, the largest single-prefix run in the class.
	   */
	  public static final int beauty_aiinpaint =
	0x7f0800c9;
	  /**
	   * The body names come in blue, gray and white triples, so here butt_blue 0x7f0800ca,
	   * butt_gray 0x7f0800cb and butt_white 0x7f0800cc are consecutive, but that pattern is a
	   * property of these particular names, not a rule the class enforces.
	   */
	  public static final int beauty_body_butt_blue =
	0x7f0800ca;
	  public static final int beauty_body_butt_gray =
	0x7f0800cb;
	  public static final int beauty_body_butt_white =
	0x7f0800cc;
	  public static final int beauty_body_head_blue =
	0x7f0800cd;
	  public static final int beauty_body_head_gray =
	0x7f0800ce;
	  public static final int beauty_body_head_white =
	0x7f0800cf;
	  public static final int beauty_body_longlegs_blue =
	0x7f0800d0;
	  public static final int beauty_body_longlegs_gray =
	0x7f0800d1;
	  public static final int beauty_body_longlegs_white =
	0x7f0800d2;
	  public static final int beauty_body_shoulder_blue =
	0x7f0800d3;
	  public static final int beauty_body_shoulder_gray =
	0x7f0800d4;
	  public static final int beauty_body_shoulder_white =
	0x7f0800d5;
	  public static final int beauty_body_slimbody_blue =
	0x7f0800d6;
	  public static final int beauty_body_slimbody_gray =
	0x7f0800d7;
	  public static final int beauty_body_slimbody_white =
	0x7f0800d8;
	  /**
	   * beauty_body_thinlegs_gray has no blue or white siblings, so it occupies one slot
	   * (0x7f0800d9) and shifts the triple that follows: beauty_body_waist_blue is 0x7f0800da, not
	   * a multiple-of-three offset from the first triple. Deriving a colour variant by adding 1 or
	   * 2 to another ID is therefore unreliable across this listing; refer to each field by name.
	   */
	  public static final int beauty_body_thinlegs_gray =
	0x7f0800d9;
	  public static final int beauty_body_waist_blue =
	0x7f0800da;
	  public static final int beauty_body_waist_gray =
	0x7f0800db;
	  public static final int beauty_body_waist_white =
	0x7f0800dc;
	  public static final int beauty_dot =
	0x7f0800dd;
	  public static final int beauty_erase =
	0x7f0800de;
	  /**
	   * The beauty_face_ triples resume here with alar at 0x7f0800df, 0x7f0800e0 and 0x7f0800e1
	   * for blue, gray and white.
	   */
	  public static final int beauty_face_alar_blue =
	0x7f0800df;
	  public static final int beauty_face_alar_gray =
	0x7f0800e0;
	  public static final int beauty_face_alar_white =
	0x7f0800e1;
	  public static final int beauty_face_cheekbone_blue =
	0x7f0800e2;
	  public static final int beauty_face_cheekbone_gray =
	0x7f0800e3;
	  public static final int beauty_face_cheekbone_white =
	0x7f0800e4;
	  public static final int beauty_face_enlarge_blue =
	0x7f0800e5;
	  public static final int beauty_face_enlarge_gray =
	0x7f0800e6;
	  public static final int beauty_face_enlarge_white =
	0x7f0800e7;
	  public static final int beauty_face_mouth_blue =
	0x7f0800e8;
	  public static final int beauty_face_mouth_gray =
	0x7f0800e9;
	  public static final int beauty_face_mouth_white =
	0x7f0800ea;
	  public static final int beauty_face_narrow_blue =
	0x7f0800eb;
	  public static final int beauty_face_narrow_gray =
	0x7f0800ec;
	  public static final int beauty_face_narrow_white =
	0x7f0800ed;
	  public static final int beauty_face_quick_blue =
	0x7f0800ee;
	  public static final int beauty_face_quick_gray =
	0x7f0800ef;
	  public static final int beauty_face_quick_white =
	0x7f0800f0;
	  public static final int beauty_face_short_blue =
	0x7f0800f1;
	  public static final int beauty_face_short_gray =
	0x7f0800f2;
	  public static final int beauty_face_short_white =
	0x7f0800f3;
	  public static final int beauty_face_skin_blue =
	0x7f0800f4;
	  public static final int beauty_face_skin_gray =
	0x7f0800f5;
	  public static final int beauty_face_skin_white =
	0x7f0800f6;
	  public static final int beauty_face_slim_blue =
	0x7f0800f7;
	  public static final int beauty_face_slim_gray =
	0x7f0800f8;
	  public static final int beauty_face_slim_white =
	0x7f0800f9;
	  public static final int beauty_face_small_blue =
	0x7f0800fa;
	  public static final int beauty_face_small_gray =
	0x7f0800fb;
	  public static final int beauty_face_small_white =
	0x7f0800fc;
	  public static final int beauty_face_span_blue =
	0x7f0800fd;
	  public static final int beauty_face_span_gray =
	0x7f0800fe;
	  /**
	   * The low 16 bits cross a byte boundary right after this field: span_white is 0x7f0800ff and
	   * the next field is 0x7f080100. The entry index is a full 16 bits, so the carry stays inside
	   * it and the type byte 0x08 is unchanged.
	   */
	  public static final int beauty_face_span_white =
	0x7f0800ff;
	  /**
	   * beauty_face_toneup has only blue (0x7f080100) and gray (0x7f080101), another case where a
	   * triple is incomplete and the next name takes the following slot.
	   */
	  public static final int beauty_face_toneup_blue =
	0x7f080100;
	  public static final int beauty_face_toneup_gray =
	0x7f080101;
	  /**
	   * beauty_faceangle sorts after every beauty_face_ name because '_' (95) comes before 'a'
	   * (97), which is why 0x7f080102 follows beauty_face_toneup_gray rather than sitting among
	   * the face names.
	   */
	  public static final int beauty_faceangle =
	0x7f080102;
	  public static final int beauty_faceangle_horizontal =
	0x7f080103;
	  public static final int beauty_faceangle_rotate =
	0x7f080104;
	  public static final int beauty_faceangle_vertical =
	0x7f080105;
	  public static final int beauty_faceratio =
	0x7f080106;
	  /**
	   * The 61 beauty_hdskin_loading names, 0000 through 0060, occupy 0x7f080107 through
	   * 0x7f080143. Their zero-padded four-digit suffixes make character order equal numeric
	   * order, so frame n has the value 0x7f080107 + n in this listing; for example 0030 gives
	   * 0x107 + 0x1e = 0x125, which matches the field below. That relation comes from these
	   * literals only, so code that needs frame n should still select the named field rather than
	   * add to the first one.
	   */
	  public static final int beauty_hdskin_loading0000 =
	0x7f080107;
	  public static final int beauty_hdskin_loading0001 =
	0x7f080108;
	  public static final int beauty_hdskin_loading0002 =
	0x7f080109;
	  public static final int beauty_hdskin_loading0003 =
	0x7f08010a;
	  public static final int beauty_hdskin_loading0004 =
	0x7f08010b;
	  public static final int beauty_hdskin_loading0005 =
	0x7f08010c;
	  public static final int beauty_hdskin_loading0006 =
	0x7f08010d;
	  public static final int beauty_hdskin_loading0007 =
	0x7f08010e;
	  public static final int beauty_hdskin_loading0008 =
	0x7f08010f;
	  public static final int beauty_hdskin_loading0009 =
	0x7f080110;
	  public static final int beauty_hdskin_loading0010 =
	0x7f080111;
	  public static final int beauty_hdskin_loading0011 =
	0x7f080112;
	  public static final int beauty_hdskin_loading0012 =
	0x7f080113;
	  public static final int beauty_hdskin_loading0013 =
	0x7f080114;
	  public static final int beauty_hdskin_loading0014 =
	0x7f080115;
	  public static final int beauty_hdskin_loading0015 =
	0x7f080116;
	  public static final int beauty_hdskin_loading0016 =
	0x7f080117;
	  public static final int beauty_hdskin_loading0017 =
	0x7f080118;
	  public static final int beauty_hdskin_loading0018 =
	0x7f080119;
	  public static final int beauty_hdskin_loading0019 =
	0x7f08011a;
	  public static final int beauty_hdskin_loading0020 =
	0x7f08011b;
	  public static final int beauty_hdskin_loading0021 =
	0x7f08011c;
	  public static final int beauty_hdskin_loading0022 =
	0x7f08011d;
	  public static final int beauty_hdskin_loading0023 =
	0x7f08011e;
	  public static final int beauty_hdskin_loading0024 =
	0x7f08011f;
	  public static final int beauty_hdskin_loading0025 =
	0x7f080120;
	  public static final int beauty_hdskin_loading0026 =
	0x7f080121;
	  public static final int beauty_hdskin_loading0027 =
	0x7f080122;
	  public static final int beauty_hdskin_loading0028 =
	0x7f080123;
	  public static final int beauty_hdskin_loading0029 =
	0x7f080124;
	  /**
	   * Worked check of the frame relation above: 0x7f080107 + 30 = 0x7f080125, the value given
	   * here for beauty_hdskin_loading0030.
	   */
	  public static final int beauty_hdskin_loading0030 =
	0x7f080125;
	  public static final int beauty_hdskin_loading0031 =
	0x7f080126;
	  public static final int beauty_hdskin_loading0032 =
	0x7f080127;
	  public static final int beauty_hdskin_loading0033 =
	0x7f080128;
	  public static final int beauty_hdskin_loading0034 =
	0x7f080129;
	  public static final int beauty_hdskin_loading0035 =
	0x7f08012a;
	  public static final int beauty_hdskin_loading0036 =
	0x7f08012b;
	  public static final int beauty_hdskin_loading0037 =
	0x7f08012c;
	  public static final int beauty_hdskin_loading0038 =
	0x7f08012d;
	  public static final int beauty_hdskin_loading0039 =
	0x7f08012e;
	  public static final int beauty_hdskin_loading0040 =
	0x7f08012f;
	  public static final int beauty_hdskin_loading0041 =
	0x7f080130;
	  public static final int beauty_hdskin_loading0042 =
	0x7f080131;
	  public static final int beauty_hdskin_loading0043 =
	0x7f080132;
	  public static final int beauty_hdskin_loading0044 =
	0x7f080133;
	  public static final int beauty_hdskin_loading0045 =
	0x7f080134;
	  public static final int beauty_hdskin_loading0046 =
	0x7f080135;
	  public static final int beauty_hdskin_loading0047 =
	0x7f080136;
	  public static final int beauty_hdskin_loading0048 =
	0x7f080137;
	  public static final int beauty_hdskin_loading0049 =
	0x7f080138;
	  public static final int beauty_hdskin_loading0050 =
	0x7f080139;
	  public static final int beauty_hdskin_loading0051 =
	0x7f08013a;
	  public static final int beauty_hdskin_loading0052 =
	0x7f08013b;
	  public static final int beauty_hdskin_loading0053 =
	0x7f08013c;
	  public static final int beauty_hdskin_loading0054 =
	0x7f08013d;
	  public static final int beauty_hdskin_loading0055 =
	0x7f08013e;
	  public static final int beauty_hdskin_loading0056 =
	0x7f08013f;
	  public static final int beauty_hdskin_loading0057 =
	0x7f080140;
	  public static final int beauty_hdskin_loading0058 =
	0x7f080141;
	  public static final int beauty_hdskin_loading0059 =
	0x7f080142;
	  /**
	   * The last frame, 0060, is 0x7f080143 = 0x7f080107 + 60, closing the contiguous frame run;
	   * the next field continues at 0x7f080144 with a different prefix.
	   */
	  public static final int beauty_hdskin_loading0060 =
	0x7f080143;
	  /**
	   * The beauty_icon_ names run from 0x7f080144 to beauty_icon_wrinkle at 0x7f0801a0, which is
	   * 0x1a0 - 0x144 + 1 = 93 fields.
	   */
	  public static final int beauty_icon_alar =
	0x7f080144;
	  public static final int beauty_icon_antiglare =
	0x7f080145;
	  public static final int beauty_icon_balance =
	0x7f080146;
	  public static final int beauty_icon_behind =
	0x7f080147;
	  public static final int beauty_icon_blackandwhite =
	0x7f080148;
	  public static final int beauty_icon_blemish =
	0x7f080149;
	  public static final int beauty_icon_bodyslim =
	0x7f08014a;
	  public static final int beauty_icon_bridge =
	0x7f08014b;
	  public static final int beauty_icon_brow =
	0x7f08014c;
	  public static final int beauty_icon_cheekbone =
	0x7f08014d;
	  public static final int beauty_icon_chin =
	0x7f08014e;
	  public static final int beauty_icon_clarity =
	0x7f08014f;
	  public static final int beauty_icon_cleanse =
	0x7f080150;
	  public static final int beauty_icon_clear =
	0x7f080151;
	  public static final int beauty_icon_conceal =
	0x7f080152;
	  public static final int beauty_icon_cooldown =
	0x7f080153;
	  public static final int beauty_icon_corner =
	0x7f080154;
	  public static final int beauty_icon_details =
	0x7f080155;
	  public static final int beauty_icon_enlarge =
	0x7f080156;
	  /**
	   * beauty_icon_eyebag (0x7f080157) and beauty_icon_eyebags (0x7f080158) are separate names
	   * with separate IDs; the shorter one comes first because a name that is a prefix of another
	   * sorts ahead of it.
	   */
	  public static final int beauty_icon_eyebag =
	0x7f080157;
	  public static final int beauty_icon_eyebags =
	0x7f080158;
	  public static final int beauty_icon_eyebrow =
	0x7f080159;
	  public static final int beauty_icon_eyebrowlift =
	0x7f08015a;
	  public static final int beauty_icon_eyedetails =
	0x7f08015b;
	  public static final int beauty_icon_eyelength =
	0x7f08015c;
	  public static final int beauty_icon_eyesize =
	0x7f08015d;
	  public static final int beauty_icon_eyetail =
	0x7f08015e;
	  public static final int beauty_icon_eyewhiten =
	0x7f08015f;
	  public static final int beauty_icon_eyewidth =
	0x7f080160;
	  public static final int beauty_icon_face =
	0x7f080161;
	  /**
	   * Names with an extra segment, such as beauty_icon_face_applecheeks, sort right after their
	   * shorter parent beauty_icon_face (0x7f080161 then 0x7f080162) because '_' is compared
	   * before the following letters.
	   */
	  public static final int beauty_icon_face_applecheeks =
	0x7f080162;
	  public static final int beauty_icon_face_correction =
	0x7f080163;
	  public static final int beauty_icon_face_forehead =
	0x7f080164;
	  public static final int beauty_icon_face_lifting =
	0x7f080165;
	  public static final int beauty_icon_fixshadow =
	0x7f080166;
	  public static final int beauty_icon_fixtone =
	0x7f080167;
	  public static final int beauty_icon_front =
	0x7f080168;
	  public static final int beauty_icon_glabella =
	0x7f080169;
	  public static final int beauty_icon_glow =
	0x7f08016a;
	  public static final int beauty_icon_head =
	0x7f08016b;
	  public static final int beauty_icon_inner =
	0x7f08016c;
	  public static final int beauty_icon_jawbone =
	0x7f08016d;
	  public static final int beauty_icon_lift =
	0x7f08016e;
	  public static final int beauty_icon_lipwidth =
	0x7f08016f;
	  public static final int beauty_icon_lowerlip =
	0x7f080170;
	  public static final int beauty_icon_mfeyebrownose =
	0x7f080171;
	  public static final int beauty_icon_mfphiltrum =
	0x7f080172;
	  public static final int beauty_icon_mlip =
	0x7f080173;
	  public static final int beauty_icon_mouth =
	0x7f080174;
	  public static final int beauty_icon_mouth_plump =
	0x7f080175;
	  public static final int beauty_icon_narrow =
	0x7f080176;
	  public static final int beauty_icon_nose =
	0x7f080177;
	  public static final int beauty_icon_nose_alar =
	0x7f080178;
	  public static final int beauty_icon_nose_bridge =
	0x7f080179;
	  public static final int beauty_icon_nose_menu =
	0x7f08017a;
	  public static final int beauty_icon_nose_nose =
	0x7f08017b;
	  public static final int beauty_icon_nose_root =
	0x7f08017c;
	  public static final int beauty_icon_nose_tip =
	0x7f08017d;
	  public static final int beauty_icon_noselength =
	0x7f08017e;
	  public static final int beauty_icon_oilremover =
	0x7f08017f;
	  /**
	   * The four beauty_icon_onetouch names run 0x7f080180 to 0x7f080183 in the order bare,
	   * _manual, _off, _on, matching character order ("m" before "o", "off" before "on").
	   */
	  public static final int beauty_icon_onetouch =
	0x7f080180;
	  public static final int beauty_icon_onetouch_manual =
	0x7f080181;
	  public static final int beauty_icon_onetouch_off =
	0x7f080182;
	  public static final int beauty_icon_onetouch_on =
	0x7f080183;
	  public static final int beauty_icon_philtrum =
	0x7f080184;
	  public static final int beauty_icon_plim =
	0x7f080185;
	  public static final int beauty_icon_position =
	0x7f080186;
	  public static final int beauty_icon_pupil =
	0x7f080187;
	  public static final int beauty_icon_radixnasi =
	0x7f080188;
	  public static final int beauty_icon_ratioforehead =
	0x7f080189;
	  public static final int beauty_icon_ratioheadtop =
	0x7f08018a;
	  public static final int beauty_icon_ratiolowerface =
	0x7f08018b;
	  public static final int beauty_icon_ratioshrink =
	0x7f08018c;
	  public static final int beauty_icon_shape =
	0x7f08018d;
	  public static final int beauty_icon_short =
	0x7f08018e;
	  public static final int beauty_icon_skintexture =
	0x7f08018f;
	  public static final int beauty_icon_skintoneup =
	0x7f080190;
	  public static final int beauty_icon_slim =
	0x7f080191;
	  public static final int beauty_icon_smile =
	0x7f080192;
	  public static final int beauty_icon_smooth =
	0x7f080193;
	  public static final int beauty_icon_smoother =
	0x7f080194;
	  public static final int beauty_icon_span =
	0x7f080195;
	  public static final int beauty_icon_structure =
	0x7f080196;
	  public static final int beauty_icon_teeth =
	0x7f080197;
	  public static final int beauty_icon_temple =
	0x7f080198;
	  public static final int beauty_icon_thick =
	0x7f080199;
	  public static final int beauty_icon_tip =
	0x7f08019a;
	  public static final int beauty_icon_toneup =
	0x7f08019b;
	  public static final int beauty_icon_under =
	0x7f08019c;
	  public static final int beauty_icon_upperlip =
	0x7f08019d;
	  public static final int beauty_icon_vibrance =
	0x7f08019e;
	  public static final int beauty_icon_vshape =
	0x7f08019f;
	  public static final int beauty_icon_wrinkle =
	0x7f0801a0;
	  /**
	   * beauty_inpaint at 0x7f0801a1 follows all beauty_icon_ names since "in" sorts after "ic";
	   * the beauty_icon_ run ends just before it at 0x7f0801a0.
	   */
	  public static final int beauty_inpaint =
	0x7f0801a1;
	  public static final int beauty_manual_brush_size_ui_shadow =
	0x7f0801a2;
	  public static final int beauty_manual_tooltip_bg =
	0x7f0801a3;
	  public static final int beauty_menu_bgextension =
	0x7f0801a4;
	  public static final int beauty_menu_body =
	0x7f0801a5;
	  public static final int beauty_menu_skinmanual =
	0x7f0801a6;
	  public static final int beauty_menu_skinmanual_on =
	0x7f0801a7;
	  public static final int beauty_menu_wrinkle =
	0x7f0801a8;
	  public static final int beauty_skinmanual_eraser =
	0x7f0801a9;
	  public static final int beauty_skinmanual_eraser_on =
	0x7f0801aa;
	  public static final int beauty_touch_brush_selected =
	0x7f0801ab;
	  public static final int beauty_touch_brush_unselected =
	0x7f0801ac;
	  public static final int beauty_touch_circle =
	0x7f0801ad;
	  /**
	   * beforeafter_white (0x7f0801ae) comes right after beauty_touch_circle (0x7f0801ad) because
	   * at the third character 'a' in "beauty" sorts before 'f' in "before".
	   */
	  public static final int beforeafter_white =
	0x7f0801ae;
	  public static final int benefit_new =
	0x7f0801af;
	  /**
	   * The bg_ names run 0x7f0801b0 to 0x7f0801c5, 22 fields. They all precede the bgextension_
	   * names because '_' (95) sorts before 'e' (101).
	   */
	  public static final int bg_circle =
	0x7f0801b0;
	  public static final int bg_collection =
	0x7f0801b1;
	  public static final int bg_confirm_sub_tooltip =
	0x7f0801b2;
	  public static final int bg_correction_tooltip_bg =
	0x7f0801b3;
	  public static final int bg_edit_loading =
	0x7f0801b4;
	  public static final int bg_extension_generate_bg =
	0x7f0801b5;
	  public static final int bg_extension_popup_thumbnail =
	0x7f0801b6;
	  public static final int bg_extension_reset_bg =
	0x7f0801b7;
	  public static final int bg_extension_tooltip_bg =
	0x7f0801b8;
	  public static final int bg_gfp_normal_with_border =
	0x7f0801b9;
	  public static final int bg_network_error_retry_btn =
	0x7f0801ba;
	  public static final int bg_rect_r10 =
	0x7f0801bb;
	  public static final int bg_rect_r15 =
	0x7f0801bc;
	  public static final int bg_rect_r18 =
	0x7f0801bd;
	  public static final int bg_rect_r20 =
	0x7f0801be;
	  public static final int bg_snow_color_palette =
	0x7f0801bf;
	  public static final int bg_snow_slide_tab =
	0x7f0801c0;
	  public static final int bg_studio_camera_shceme =
	0x7f0801c1;
	  public static final int bg_studio_content_detail_take_camera_num_text =
	0x7f0801c2;
	  public static final int bg_studio_res_download_loading =
	0x7f0801c3;
	  public static final int bg_vc_video_speed_focus_active =
	0x7f0801c4;
	  public static final int bg_vc_video_speed_focus_inactive =
	0x7f0801c5;
	  /**
	   * bgextension_ spans 0x7f0801c6 to 0x7f0801d3, 14 fields. Suffixes sort as characters, so
	   * 11, 12, 169, 23 is the order: "169" lands between "12" and "23", and the lettered suffixes
	   * bg, free and original follow all digit suffixes since digits sort before letters.
	   */
	  public static final int bgextension_11 =
	0x7f0801c6;
	  public static final int bgextension_12 =
	0x7f0801c7;
	  public static final int bgextension_169 =
	0x7f0801c8;
	  public static final int bgextension_23 =
	0x7f0801c9;
	  public static final int bgextension_32 =
	0x7f0801ca;
	  public static final int bgextension_34 =
	0x7f0801cb;
	  public static final int bgextension_43 =
	0x7f0801cc;
	  public static final int bgextension_45 =
	0x7f0801cd;
	  public static final int bgextension_54 =
	0x7f0801ce;
	  public static final int bgextension_916 =
	0x7f0801cf;
	  public static final int bgextension_920 =
	0x7f0801d0;
	  public static final int bgextension_bg =
	0x7f0801d1;
	  public static final int bgextension_free =
	0x7f0801d2;
	  public static final int bgextension_original =
	0x7f0801d3;
	  public static final int black_color_corner_6dp_background =
	0x7f0801d4;
	  /**
	   * blend1 through blend12 occupy 0x7f0801d5 to 0x7f0801e0 but not in numeric order: blend1,
	   * blend10, blend11, blend12, then blend2. So blend2 is 0x7f0801d9, not 0x7f0801d6, and
	   * blend9 is the last at 0x7f0801e0; no blendN can be computed from its number.
	   */
	  public static final int blend1 =
	0x7f0801d5;
	  public static final int blend10 =
	0x7f0801d6;
	  public static final int blend11 =
	0x7f0801d7;
	  public static final int blend12 =
	0x7f0801d8;
	  public static final int blend2 =
	0x7f0801d9;
	  public static final int blend3 =
	0x7f0801da;
	  public static final int blend4 =
	0x7f0801db;
	  public static final int blend5 =
	0x7f0801dc;
	  public static final int blend6 =
	0x7f0801dd;
	  public static final int blend7 =
	0x7f0801de;
	  public static final int blend8 =
	0x7f0801df;
	  public static final int blend9 =
	0x7f0801e0;
	  public static final int body_beauty_tooltip_bg =
	0x7f0801e1;
	  public static final int border_gray_r25_a20 =
	0x7f0801e2;
	  public static final int border_gray_r4 =
	0x7f0801e3;
	  public static final int bottom_bar_confirm_btn_916 =
	0x7f0801e4;
	  public static final int brush =
	0x7f0801e5;
	  public static final int btn_aiflash_popup_close =
	0x7f0801e6;
	  /**
	   * btn_checkbox_checked_mtrl (0x7f0801e7) and its animation twin sort as "checked_mtrl"
	   * before "checked_to_unchecked" because 'm' precedes 't'.
	   */
	  public static final int btn_checkbox_checked_mtrl =
	0x7f0801e7;
	  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation =
	0x7f0801e8;
	  public static final int btn_checkbox_unchecked_mtrl =
	0x7f0801e9;
	  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation =
	0x7f0801ea;
	  public static final int btn_circle =
	0x7f0801eb;
	  public static final int btn_close =
	0x7f0801ec;
	  public static final int btn_new_user_close =
	0x7f0801ed;
	  public static final int btn_no_more_ad =
	0x7f0801ee;
	  /**
	   * btn_radio_off (0x7f0801ef) precedes btn_radio_off_mtrl (0x7f0801f0): a shorter name that
	   * is a prefix of a longer one takes the lower value.
	   */
	  public static final int btn_radio_off =
	0x7f0801ef;
	  public static final int btn_radio_off_mtrl =
	0x7f0801f0;
	  public static final int btn_radio_off_to_on_mtrl_animation =
	0x7f0801f1;
	  public static final int btn_radio_on =
	0x7f0801f2;
	  public static final int btn_radio_on_mtrl =
	0x7f0801f3;
	  public static final int btn_radio_on_to_off_mtrl_animation =
	0x7f0801f4;
	  public static final int btn_sticker_banner_bg =
	0x7f0801f5;
	  public static final int btn_store_close =
	0x7f0801f6;
	  public static final int btn_subscription_back =
	0x7f0801f7;
	  public static final int burst_shot_tooltip_bg =
	0x7f0801f8;
	  public static final int camera_alert_arrow =
	0x7f0801f9;
	  public static final int camera_focus_failed =
	0x7f0801fa;
	  public static final int camera_grid_option_layout_bg =
	0x7f0801fb;
	  public static final int camera_take_nickname_bg =
	0x7f0801fc;
	  /**
	   * capsule, checkbox, checkbox_off and checkbox_on run 0x7f0801fd to 0x7f080200; the low 16
	   * bits carry from 0x01ff to 0x0200 between checkbox_off and checkbox_on with no effect on
	   * the type byte.
	   */
	  public static final int capsule =
	0x7f0801fd;
	  public static final int checkbox =
	0x7f0801fe;
	  public static final int checkbox_off =
	0x7f0801ff;
	  public static final int checkbox_on =
	0x7f080200;
	  public static final int china_record_circle =
	0x7f080201;
	  public static final int circle =
	0x7f080202;
	  public static final int close =
	0x7f080203;
	  public static final int close_white =
	0x7f080204;
	  /**
	   * The color_light_ names run from 0x7f080205 to 0x7f080215, 17 fields. Most colours pair a
	   * plain name with a _select name one above it, for example color_light_blue 0x7f080205 and
	   * color_light_blue_select 0x7f080206, but off, on, option_black, option_white and tooltip_bg
	   * have no partner, so the pairing cannot be assumed across the whole run.
	   */
	  public static final int color_light_blue =
	0x7f080205;
	  public static final int color_light_blue_select =
	0x7f080206;
	  public static final int color_light_off =
	0x7f080207;
	  public static final int color_light_on =
	0x7f080208;
	  public static final int color_light_option_black =
	0x7f080209;
	  public static final int color_light_option_white =
	0x7f08020a;
	  public static final int color_light_pink =
	0x7f08020b;
	  public static final int color_light_pink_select =
	0x7f08020c;
	  public static final int color_light_purlple =
	0x7f08020d;
	  public static final int color_light_purlple_select =
	0x7f08020e;
	  public static final int color_light_skyblue =
	0x7f08020f;
	  public static final int color_light_skyblue_select =
	0x7f080210;
	  public static final int color_light_tooltip_bg =
	0x7f080211;
	  public static final int color_light_white =
	0x7f080212;
	  public static final int color_light_white_select =
	0x7f080213;
	  public static final int color_light_yellow =
	0x7f080214;
	  public static final int color_light_yellow_select =
	0x7f080215;
	  /**
	   * The com_facebook_ names span 0x7f080216 to 0x7f08022c, 23 fields; tooltip names come in
	   * black and blue sets of four (background, bottomnub, topnub, xout), the black set at
	   * 0x7f080225 to 0x7f080228 and the blue set at 0x7f080229 to 0x7f08022c.
	   */
	  public static final int com_facebook_auth_dialog_background =
	0x7f080216;
	  public static final int com_facebook_auth_dialog_cancel_background =
	0x7f080217;
	  public static final int com_facebook_auth_dialog_header_background =
	0x7f080218;
	  public static final int com_facebook_button_background =
	0x7f080219;
	  public static final int com_facebook_button_icon =
	0x7f08021a;
	  public static final int com_facebook_button_like_background =
	0x7f08021b;
	  public static final int com_facebook_button_like_icon_selected =
	0x7f08021c;
	  public static final int com_facebook_button_send_background =
	0x7f08021d;
	  public static final int com_facebook_button_send_icon_blue =
	0x7f08021e;
	  public static final int com_facebook_button_send_icon_white =
	0x7f08021f;
	  public static final int com_facebook_close =
	0x7f080220;
	  public static final int com_facebook_favicon_blue =
	0x7f080221;
	  public static final int com_facebook_profile_picture_blank_portrait =
	0x7f080222;
	  public static final int com_facebook_profile_picture_blank_square =
	0x7f080223;
	  public static final int com_facebook_send_button_icon =
	0x7f080224;
	  public static final int com_facebook_tooltip_black_background =
	0x7f080225;
	  public static final int com_facebook_tooltip_black_bottomnub =
	0x7f080226;
	  public static final int com_facebook_tooltip_black_topnub =
	0x7f080227;
	  public static final int com_facebook_tooltip_black_xout =
	0x7f080228;
	  public static final int com_facebook_tooltip_blue_background =
	0x7f080229;
	  public static final int com_facebook_tooltip_blue_bottomnub =
	0x7f08022a;
	  public static final int com_facebook_tooltip_blue_topnub =
	0x7f08022b;
	  public static final int com_facebook_tooltip_blue_xout =
	0x7f08022c;
	  public static final int common_bottom_apply_gray =
	0x7f08022d;
	  public static final int common_controller_compare_gray =
	0x7f08022e;
	  public static final int common_controller_compare_white =
	0x7f08022f;
	  public static final int common_dot_gray =
	0x7f080230;
	  public static final int common_full_open_on_phone =
	0x7f080231;
	  /**
	   * The common_google_signin_btn_ names run 0x7f080232 to 0x7f080243, 18 fields: icon and text
	   * halves of nine each, each half ordered dark, dark_focused, dark_normal,
	   * dark_normal_background, disabled, light, light_focused, light_normal,
	   * light_normal_background.
	   */
	  public static final int common_google_signin_btn_icon_dark =
	0x7f080232;
	  public static final int common_google_signin_btn_icon_dark_focused =
	0x7f080233;
	  public static final int common_google_signin_btn_icon_dark_normal =
	0x7f080234;
	  public static final int common_google_signin_btn_icon_dark_normal_background =
	0x7f080235;
	  public static final int common_google_signin_btn_icon_disabled =
	0x7f080236;
	  public static final int common_google_signin_btn_icon_light =
	0x7f080237;
	  public static final int common_google_signin_btn_icon_light_focused =
	0x7f080238;
	  public static final int common_google_signin_btn_icon_light_normal =
	0x7f080239;
	  public static final int common_google_signin_btn_icon_light_normal_background =
	0x7f08023a;
	  public static final int common_google_signin_btn_text_dark =
	0x7f08023b;
	  public static final int common_google_signin_btn_text_dark_focused =
	0x7f08023c;
	  public static final int common_google_signin_btn_text_dark_normal =
	0x7f08023d;
	  public static final int common_google_signin_btn_text_dark_normal_background =
	0x7f08023e;
	  public static final int common_google_signin_btn_text_disabled =
	0x7f08023f;
	  public static final int common_google_signin_btn_text_light =
	0x7f080240;
	  public static final int common_google_signin_btn_text_light_focused =
	0x7f080241;
	  public static final int common_google_signin_btn_text_light_normal =
	0x7f080242;
	  public static final int common_google_signin_btn_text_light_normal_background =
	0x7f080243;
	  /**
	   * common_header_back (0x7f080244) and common_header_back_white (0x7f080245) follow the
	   * prefix rule: the bare name first, its suffixed variant next.
	   */
	  public static final int common_header_back =
	0x7f080244;
	  public static final int common_header_back_white =
	0x7f080245;
	  public static final int common_header_close =
	0x7f080246;
	  public static final int common_layer_close_gray =
	0x7f080247;
	  public static final int common_layer_close_white =
	0x7f080248;
	  public static final int common_popup_bubble_arrow =
	0x7f080249;
	  public static final int common_popup_bubble_img =
	0x7f08024a;
	  public static final int common_popup_bubble_text =
	0x7f08024b;
	  public static final int common_setting =
	0x7f08024c;
	  public static final int common_setting_image =
	0x7f08024d;
	  public static final int common_sound_off =
	0x7f08024e;
	  public static final int common_sound_on =
	0x7f08024f;
	  public static final int common_sound_thumbnail_icon =
	0x7f080250;
	  public static final int common_sound_thumbnail_shadow =
	0x7f080251;
	  public static final int common_tab_none_gray =
	0x7f080252;
	  public static final int common_tab_none_white =
	0x7f080253;
	  /**
	   * The confirm_ names run from 0x7f080254 to confirm_vip_icon at 0x7f080264, 17 fields.
	   * Several come as gray and white pairs one apart, such as confirm_back_gray 0x7f080254 and
	   * confirm_back_white 0x7f080255.
	   */
	  public static final int confirm_back_gray =
	0x7f080254;
	  public static final int confirm_back_white =
	0x7f080255;
	  public static final int confirm_download_backgorund_gray =
	0x7f080256;
	  public static final int confirm_download_background_white =
	0x7f080257;
	  public static final int confirm_download_gray =
	0x7f080258;
	  public static final int confirm_download_white =
	0x7f080259;
	  public static final int confirm_finish_progress =
	0x7f08025a;
	  public static final int confirm_loading_gray =
	0x7f08025b;
	  public static final int confirm_loading_white =
	0x7f08025c;
	  public static final int confirm_portrait_gray =
	0x7f08025d;
	  public static final int confirm_portrait_white =
	0x7f08025e;
	  public static final int confirm_send_gray =
	0x7f08025f;
	  public static final int confirm_send_white =
	0x7f080260;
	  public static final int confirm_share_btn =
	0x7f080261;
	  public static final int confirm_share_btn_white =
	0x7f080262;
	  public static final int confirm_share_hidden_arrow =
	0x7f080263;
	  public static final int confirm_vip_icon =
	0x7f080264;
	  public static final int content_favorite_selector =
	0x7f080265;
	  public static final int contents_downlod_icon =
	0x7f080266;
	  public static final int contents_retry =
	0x7f080267;
	  public static final int control_icon =
	0x7f080268;
	  /**
	   * controller_dot_china, controller_dot_china_white and controller_dot_edit are 0x7f080269 to
	   * 0x7f08026b; "china_white" sorts before "edit" because the comparison stops at 'c' versus
	   * 'e'.
	   */
	  public static final int controller_dot_china =
	0x7f080269;
	  public static final int controller_dot_china_white =
	0x7f08026a;
	  public static final int controller_dot_edit =
	0x7f08026b;
	  public static final int custom_toast_bg =
	0x7f08026c;
	  public static final int design_fab_background =
	0x7f08026d;
	  public static final int design_ic_visibility =
	0x7f08026e;
	  public static final int design_ic_visibility_off =
	0x7f08026f;
	  public static final int design_password_eye =
	0x7f080270;
	  public static final int design_snackbar_background =
	0x7f080271;
	  public static final int detail_btn_close =
	0x7f080272;
	  public static final int dot_indicator =
	0x7f080273;
	  public static final int drawable_two_by_three =
	0x7f080274;
	  /**
	   * The edit_ names run from 0x7f080275 to edit_vip_badge at 0x7f0802d0, which is 0x2d0 -
	   * 0x275 + 1 = 92 fields. edit_3dbeauty comes first because the digit '3' sorts before every
	   * letter.
	   */
	  public static final int edit_3dbeauty =
	0x7f080275;
	  public static final int edit_aiface =
	0x7f080276;
	  public static final int edit_aiflash =
	0x7f080277;
	  public static final int edit_aihair =
	0x7f080278;
	  public static final int edit_aistyle_popup_gradation =
	0x7f080279;
	  public static final int edit_back =
	0x7f08027a;
	  public static final int edit_bg_correction_selector =
	0x7f08027b;
	  /**
	   * The edit_body_ names span 0x7f08027c to 0x7f08028c, 17 fields; edit_body_neck is followed
	   * by edit_body_neck_length and edit_body_neck_width, again bare name first.
	   */
	  public static final int edit_body_all =
	0x7f08027c;
	  public static final int edit_body_arm =
	0x7f08027d;
	  public static final int edit_body_back =
	0x7f08027e;
	  public static final int edit_body_belly =
	0x7f08027f;
	  public static final int edit_body_chest =
	0x7f080280;
	  public static final int edit_body_head =
	0x7f080281;
	  public static final int edit_body_hip =
	0x7f080282;
	  public static final int edit_body_leg =
	0x7f080283;
	  public static final int edit_body_longleg =
	0x7f080284;
	  public static final int edit_body_neck =
	0x7f080285;
	  public static final int edit_body_neck_length =
	0x7f080286;
	  public static final int edit_body_neck_width =
	0x7f080287;
	  public static final int edit_body_pelvis =
	0x7f080288;
	  public static final int edit_body_shoulder =
	0x7f080289;
	  public static final int edit_body_slim =
	0x7f08028a;
	  public static final int edit_body_square_shoulder =
	0x7f08028b;
	  public static final int edit_body_waist =
	0x7f08028c;
	  public static final int edit_category_new_badge =
	0x7f08028d;
	  public static final int edit_close =
	0x7f08028e;
	  public static final int edit_crop_reset_button_bg =
	0x7f08028f;
	  public static final int edit_enhance =
	0x7f080290;
	  public static final int edit_enhance_control =
	0x7f080291;
	  /**
	   * Several edit_ names form off/on pairs one apart, as here 0x7f080292 and 0x7f080293,
	   * because "off" sorts before "on".
	   */
	  public static final int edit_face_3ddistortion_off =
	0x7f080292;
	  public static final int edit_face_3ddistortion_on =
	0x7f080293;
	  public static final int edit_face_addface_guide =
	0x7f080294;
	  public static final int edit_face_addface_off =
	0x7f080295;
	  public static final int edit_face_addface_on =
	0x7f080296;
	  public static final int edit_face_my_delete =
	0x7f080297;
	  public static final int edit_face_my_modify =
	0x7f080298;
	  public static final int edit_face_my_move =
	0x7f080299;
	  public static final int edit_favorite =
	0x7f08029a;
	  public static final int edit_favorite_on =
	0x7f08029b;
	  public static final int edit_fill_slider_bright =
	0x7f08029c;
	  public static final int edit_filter_eraser_blur =
	0x7f08029d;
	  public static final int edit_filter_eraser_outline =
	0x7f08029e;
	  public static final int edit_filter_eraser_portrait =
	0x7f08029f;
	  public static final int edit_filter_eraser_reset =
	0x7f0802a0;
	  public static final int edit_filter_eraser_switch =
	0x7f0802a1;
	  public static final int edit_filter_gray =
	0x7f0802a2;
	  public static final int edit_free_badge =
	0x7f0802a3;
	  public static final int edit_ganskin_gray =
	0x7f0802a4;
	  public static final int edit_image_slider_center =
	0x7f0802a5;
	  public static final int edit_inpaint =
	0x7f0802a6;
	  public static final int edit_loading_progress =
	0x7f0802a7;
	  public static final int edit_main_progressbar_pause =
	0x7f0802a8;
	  public static final int edit_main_progressbar_play =
	0x7f0802a9;
	  public static final int edit_makeup_gray =
	0x7f0802aa;
	  /**
	   * edit_move_sound_selector (0x7f0802ab) sorts before edit_movie_sound_off (0x7f0802ac) since
	   * "move_" and "movi" first differ at 'e' versus 'i'.
	   */
	  public static final int edit_move_sound_selector =
	0x7f0802ab;
	  public static final int edit_movie_sound_off =
	0x7f0802ac;
	  public static final int edit_movie_sound_on =
	0x7f0802ad;
	  public static final int edit_new_badge =
	0x7f0802ae;
	  public static final int edit_photo_back =
	0x7f0802af;
	  public static final int edit_photo_close =
	0x7f0802b0;
	  public static final int edit_photo_confirm =
	0x7f0802b1;
	  public static final int edit_portrait =
	0x7f0802b2;
	  public static final int edit_preview_check =
	0x7f0802b3;
	  public static final int edit_redo =
	0x7f0802b4;
	  public static final int edit_save =
	0x7f0802b5;
	  public static final int edit_save_btn_bg =
	0x7f0802b6;
	  public static final int edit_scale_text_bg =
	0x7f0802b7;
	  public static final int edit_setting_deleteword =
	0x7f0802b8;
	  public static final int edit_share =
	0x7f0802b9;
	  public static final int edit_skintone =
	0x7f0802ba;
	  public static final int edit_style_gray =
	0x7f0802bb;
	  public static final int edit_switch_track_selector =
	0x7f0802bc;
	  public static final int edit_tab_faceshape =
	0x7f0802bd;
	  public static final int edit_tab_onetouch =
	0x7f0802be;
	  public static final int edit_tab_touchbeauty =
	0x7f0802bf;
	  public static final int edit_tools_crop =
	0x7f0802c0;
	  public static final int edit_tools_dslr =
	0x7f0802c1;
	  public static final int edit_top_btn_bg =
	0x7f0802c2;
	  public static final int edit_touch_gray =
	0x7f0802c3;
	  public static final int edit_touch_off =
	0x7f0802c4;
	  public static final int edit_touch_on =
	0x7f0802c5;
	  public static final int edit_touch_restore_off =
	0x7f0802c6;
	  public static final int edit_touch_restore_on =
	0x7f0802c7;
	  /**
	   * edit_touch_restore_selector is 0x7f0802c8 and edit_touch_selector is 0x7f0802c9: the
	   * restore_ names sort in between the touch on/off names and the touch selector because 'r'
	   * precedes 's'.
	   */
	  public static final int edit_touch_restore_selector =
	0x7f0802c8;
	  public static final int edit_touch_selector =
	0x7f0802c9;
	  public static final int edit_trash =
	0x7f0802ca;
	  public static final int edit_undo =
	0x7f0802cb;
	  public static final int edit_videoretouch_loading =
	0x7f0802cc;
	  public static final int edit_videoretouch_play =
	0x7f0802cd;
	  public static final int edit_videoretouch_retry =
	0x7f0802ce;
	  public static final int edit_videoretouch_stop =
	0x7f0802cf;
	  public static final int edit_vip_badge =
	0x7f0802d0;
	  public static final int effect_end_close =
	0x7f0802d1;
	  public static final int ellipse =
	0x7f0802d2;
	  public static final int end_btn_pause =
	0x7f0802d3;
	  public static final int end_btn_video =
	0x7f0802d4;
	  public static final int enhance_bg_thumb =
	0x7f0802d5;
	  public static final int enhance_guide_popup_close =
	0x7f0802d6;
	  public static final int enhance_none_icon =
	0x7f0802d7;
	  public static final int enhance_popup_thumbnail =
	0x7f0802d8;
	  public static final int enhance_portrait_thumb =
	0x7f0802d9;
	  public static final int enhance_tooltip_bg =
	0x7f0802da;
	  public static final int epik_ugc_rounded_bg_primary_r3 =
	0x7f0802db;
	  public static final int error =
	0x7f0802dc;
	  public static final int event_camera_like_border =
	0x7f0802dd;
	  public static final int event_camera_like_border_full =
	0x7f0802de;
	  /**
	   * The exo_ names run from 0x7f0802df to 0x7f08032f, which is 0x32f - 0x2df + 1 = 81 fields:
	   * 1 edit_mode_logo, 17 ic_, 16 icon_, 14 legacy_controls_, 8 notification_, 1
	   * rounded_rectangle and 24 styled_controls_.
	   */
	  public static final int exo_edit_mode_logo =
	0x7f0802df;
	  /**
	   * exo_ic_ names (0x7f0802e0 to 0x7f0802f0) all come before exo_icon_ names because '_' sorts
	   * before 'o'.
	   */
	  public static final int exo_ic_audiotrack =
	0x7f0802e0;
	  public static final int exo_ic_check =
	0x7f0802e1;
	  public static final int exo_ic_chevron_left =
	0x7f0802e2;
	  public static final int exo_ic_chevron_right =
	0x7f0802e3;
	  public static final int exo_ic_default_album_image =
	0x7f0802e4;
	  public static final int exo_ic_forward =
	0x7f0802e5;
	  public static final int exo_ic_fullscreen_enter =
	0x7f0802e6;
	  public static final int exo_ic_fullscreen_exit =
	0x7f0802e7;
	  public static final int exo_ic_pause_circle_filled =
	0x7f0802e8;
	  public static final int exo_ic_play_circle_filled =
	0x7f0802e9;
	  public static final int exo_ic_rewind =
	0x7f0802ea;
	  public static final int exo_ic_settings =
	0x7f0802eb;
	  public static final int exo_ic_skip_next =
	0x7f0802ec;
	  public static final int exo_ic_skip_previous =
	0x7f0802ed;
	  public static final int exo_ic_speed =
	0x7f0802ee;
	  public static final int exo_ic_subtitle_off =
	0x7f0802ef;
	  public static final int exo_ic_subtitle_on =
	0x7f0802f0;
	  /**
	   * The exo_icon_ run spans 0x7f0802f1 to 0x7f080300, 16 fields; the low 16 bits carry from
	   * 0x02ff (shuffle_on, stop) to 0x0300 at exo_icon_vr.
	   */
	  public static final int exo_icon_circular_play =
	0x7f0802f1;
	  public static final int exo_icon_fastforward =
	0x7f0802f2;
	  public static final int exo_icon_fullscreen_enter =
	0x7f0802f3;
	  public static final int exo_icon_fullscreen_exit =
	0x7f0802f4;
	  public static final int exo_icon_next =
	0x7f0802f5;
	  public static final int exo_icon_pause =
	0x7f0802f6;
	  public static final int exo_icon_play =
	0x7f0802f7;
	  public static final int exo_icon_previous =
	0x7f0802f8;
	  public static final int exo_icon_repeat_all =
	0x7f0802f9;
	  public static final int exo_icon_repeat_off =
	0x7f0802fa;
	  public static final int exo_icon_repeat_one =
	0x7f0802fb;
	  public static final int exo_icon_rewind =
	0x7f0802fc;
	  public static final int exo_icon_shuffle_off =
	0x7f0802fd;
	  public static final int exo_icon_shuffle_on =
	0x7f0802fe;
	  public static final int exo_icon_stop =
	0x7f0802ff;
	  public static final int exo_icon_vr =
	0x7f080300;
	  /**
	   * The 14 exo_legacy_controls_ names take 0x7f080301 to 0x7f08030e, one per name in character
	   * order.
	   */
	  public static final int exo_legacy_controls_fastforward =
	0x7f080301;
	  public static final int exo_legacy_controls_fullscreen_enter =
	0x7f080302;
	  public static final int exo_legacy_controls_fullscreen_exit =
	0x7f080303;
	  public static final int exo_legacy_controls_next =
	0x7f080304;
	  public static final int exo_legacy_controls_pause =
	0x7f080305;
	  public static final int exo_legacy_controls_play =
	0x7f080306;
	  public static final int exo_legacy_controls_previous =
	0x7f080307;
	  public static final int exo_legacy_controls_repeat_all =
	0x7f080308;
	  public static final int exo_legacy_controls_repeat_off =
	0x7f080309;
	  public static final int exo_legacy_controls_repeat_one =
	0x7f08030a;
	  public static final int exo_legacy_controls_rewind =
	0x7f08030b;
	  public static final int exo_legacy_controls_shuffle_off =
	0x7f08030c;
	  public static final int exo_legacy_controls_shuffle_on =
	0x7f08030d;
	  public static final int exo_legacy_controls_vr =
	0x7f08030e;
	  /**
	   * The 8 exo_notification_ names take 0x7f08030f to 0x7f080316.
	   */
	  public static final int exo_notification_fastforward =
	0x7f08030f;
	  public static final int exo_notification_next =
	0x7f080310;
	  public static final int exo_notification_pause =
	0x7f080311;
	  public static final int exo_notification_play =
	0x7f080312;
	  public static final int exo_notification_previous =
	0x7f080313;
	  public static final int exo_notification_rewind =
	0x7f080314;
	  public static final int exo_notification_small_icon =
	0x7f080315;
	  public static final int exo_notification_stop =
	0x7f080316;
	  public static final int exo_rounded_rectangle =
	0x7f080317;
	  /**
	   * The 24 exo_styled_controls_ names take 0x7f080318 to 0x7f08032f; the two simple_ names
	   * sort between shuffle_on and speed because "si" falls between "sh" and "sp".
	   */
	  public static final int exo_styled_controls_audiotrack =
	0x7f080318;
	  public static final int exo_styled_controls_check =
	0x7f080319;
	  public static final int exo_styled_controls_fastforward =
	0x7f08031a;
	  public static final int exo_styled_controls_fullscreen_enter =
	0x7f08031b;
	  public static final int exo_styled_controls_fullscreen_exit =
	0x7f08031c;
	  public static final int exo_styled_controls_next =
	0x7f08031d;
	  public static final int exo_styled_controls_overflow_hide =
	0x7f08031e;
	  public static final int exo_styled_controls_overflow_show =
	0x7f08031f;
	  public static final int exo_styled_controls_pause =
	0x7f080320;
	  public static final int exo_styled_controls_play =
	0x7f080321;
	  public static final int exo_styled_controls_previous =
	0x7f080322;
	  public static final int exo_styled_controls_repeat_all =
	0x7f080323;
	  public static final int exo_styled_controls_repeat_off =
	0x7f080324;
	  public static final int exo_styled_controls_repeat_one =
	0x7f080325;
	  public static final int exo_styled_controls_rewind =
	0x7f080326;
	  public static final int exo_styled_controls_settings =
	0x7f080327;
	  public static final int exo_styled_controls_shuffle_off =
	0x7f080328;
	  public static final int exo_styled_controls_shuffle_on =
	0x7f080329;
	  public static final int exo_styled_controls_simple_fastforward =
	0x7f08032a;
	  public static final int exo_styled_controls_simple_rewind =
	0x7f08032b;
	  public static final int exo_styled_controls_speed =
	0x7f08032c;
	  public static final int exo_styled_controls_subtitle_off =
	0x7f08032d;
	  public static final int exo_styled_controls_subtitle_on =
	0x7f08032e;
	  public static final int exo_styled_controls_vr =
	0x7f08032f;
	  public static final int exposer_focus =
	0x7f080330;
	  public static final int exposer_focus_color_light =
	0x7f080331;
	  public static final int face_tooltip_bg =
	0x7f080332;
	  /**
	   * The eight faceshape_icon_ names run 0x7f080333 to 0x7f08033a; baby and babycn are
	   * adjacent, the shorter one first.
	   */
	  public static final int faceshape_icon_baby =
	0x7f080333;
	  public static final int faceshape_icon_babycn =
	0x7f080334;
	  public static final int faceshape_icon_basic =
	0x7f080335;
	  public static final int faceshape_icon_beauty =
	0x7f080336;
	  public static final int faceshape_icon_daily =
	0x7f080337;
	  public static final int faceshape_icon_natural =
	0x7f080338;
	  public static final int faceshape_icon_original =
	0x7f080339;
	  public static final int faceshape_icon_slim =
	0x7f08033a;
	  /**
	   * feed_take_ratio_ names come in gray and white pairs one apart, from 0x7f08033b to
	   * 0x7f080342, with ratio suffixes sorted as characters (11, 34, 916, full).
	   */
	  public static final int feed_take_ratio_11_gray =
	0x7f08033b;
	  public static final int feed_take_ratio_11_white =
	0x7f08033c;
	  public static final int feed_take_ratio_34_gray =
	0x7f08033d;
	  public static final int feed_take_ratio_34_white =
	0x7f08033e;
	  public static final int feed_take_ratio_916_gray =
	0x7f08033f;
	  public static final int feed_take_ratio_916_white =
	0x7f080340;
	  public static final int feed_take_ratio_full_gray =
	0x7f080341;
	  public static final int feed_take_ratio_full_white =
	0x7f080342;
	  public static final int ff_focus_mask_body =
	0x7f080343;
	  public static final int ff_focus_mask_face =
	0x7f080344;
	  public static final int file_folder =
	0x7f080345;
	  /**
	   * The filter_ numbered names run 0x7f080346 to 0x7f08037c, 55 fields. Not every number
	   * appears and not every number has a _cn twin: filter_1002 (0x7f080347) plus one is
	   * filter_1002_cn (0x7f080348), but filter_1018 (0x7f080367) plus one is filter_1019, because
	   * filter_1018 has no _cn entry. A filter's ID cannot be derived from its number.
	   */
	  public static final int filter_1001 =
	0x7f080346;
	  public static final int filter_1002 =
	0x7f080347;
	  public static final int filter_1002_cn =
	0x7f080348;
	  public static final int filter_1003 =
	0x7f080349;
	  public static final int filter_1003_cn =
	0x7f08034a;
	  public static final int filter_1004 =
	0x7f08034b;
	  public static final int filter_1004_cn =
	0x7f08034c;
	  public static final int filter_1005 =
	0x7f08034d;
	  public static final int filter_1005_cn =
	0x7f08034e;
	  public static final int filter_1006 =
	0x7f08034f;
	  public static final int filter_1006_cn =
	0x7f080350;
	  public static final int filter_1007 =
	0x7f080351;
	  public static final int filter_1007_cn =
	0x7f080352;
	  public static final int filter_1008 =
	0x7f080353;
	  public static final int filter_1008_cn =
	0x7f080354;
	  public static final int filter_1009 =
	0x7f080355;
	  public static final int filter_1009_cn =
	0x7f080356;
	  public static final int filter_1010 =
	0x7f080357;
	  public static final int filter_1010_cn =
	0x7f080358;
	  public static final int filter_1011 =
	0x7f080359;
	  public static final int filter_1011_cn =
	0x7f08035a;
	  public static final int filter_1012 =
	0x7f08035b;
	  public static final int filter_1012_cn =
	0x7f08035c;
	  public static final int filter_1013 =
	0x7f08035d;
	  public static final int filter_1013_cn =
	0x7f08035e;
	  public static final int filter_1014 =
	0x7f08035f;
	  public static final int filter_1014_cn =
	0x7f080360;
	  public static final int filter_1015 =
	0x7f080361;
	  public static final int filter_1015_cn =
	0x7f080362;
	  public static final int filter_1016 =
	0x7f080363;
	  public static final int filter_1016_cn =
	0x7f080364;
	  public static final int filter_1017 =
	0x7f080365;
	  public static final int filter_1017_cn =
	0x7f080366;
	  /**
	   * filter_1018 has no _cn partner, so filter_1019 directly follows it at 0x7f080368.
	   */
	  public static final int filter_1018 =
	0x7f080367;
	  public static final int filter_1019 =
	0x7f080368;
	  public static final int filter_1019_cn =
	0x7f080369;
	  public static final int filter_1020 =
	0x7f08036a;
	  public static final int filter_1021 =
	0x7f08036b;
	  public static final int filter_1021_cn =
	0x7f08036c;
	  public static final int filter_1022 =
	0x7f08036d;
	  public static final int filter_1022_cn =
	0x7f08036e;
	  public static final int filter_1023 =
	0x7f08036f;
	  public static final int filter_1023_cn =
	0x7f080370;
	  public static final int filter_1026 =
	0x7f080371;
	  public static final int filter_1026_cn =
	0x7f080372;
	  public static final int filter_1028 =
	0x7f080373;
	  public static final int filter_1028_cn =
	0x7f080374;
	  public static final int filter_1032 =
	0x7f080375;
	  public static final int filter_1032_cn =
	0x7f080376;
	  public static final int filter_1035 =
	0x7f080377;
	  public static final int filter_1035_cn =
	0x7f080378;
	  /**
	   * filter_1043 through filter_1046 have no _cn partners and take four consecutive values,
	   * 0x7f080379 to 0x7f08037c.
	   */
	  public static final int filter_1043 =
	0x7f080379;
	  public static final int filter_1044 =
	0x7f08037a;
	  public static final int filter_1045 =
	0x7f08037b;
	  public static final int filter_1046 =
	0x7f08037c;
	  /**
	   * filter_anchor (0x7f08037d) follows every numbered filter_ name because digits sort before
	   * letters.
	   */
	  public static final int filter_anchor =
	0x7f08037d;
	  public static final int filter_anchor_bg =
	0x7f08037e;
	  public static final int filter_controlbar_icon =
	0x7f08037f;
	  public static final int filter_downlod_icon_shadow =
	0x7f080380;
	  public static final int filter_end_close =
	0x7f080381;
	  public static final int filter_favorite_shortcut_shadow =
	0x7f080382;
	  public static final int filter_favorite_white_bg =
	0x7f080383;
	  public static final int filter_handle_slider_strength_black =
	0x7f080384;
	  public static final int filter_like =
	0x7f080385;
	  public static final int filter_like_off =
	0x7f080386;
	  public static final int filter_like_on =
	0x7f080387;
	  public static final int filter_original_icon =
	0x7f080388;
	  public static final int filter_store =
	0x7f080389;
	  public static final int filter_two_depth_back =
	0x7f08038a;
	  public static final int filter_two_depth_close =
	0x7f08038b;
	  public static final int floating_banner_bg =
	0x7f08038c;
	  public static final int floating_banner_close =
	0x7f08038d;
	  public static final int flower =
	0x7f08038e;
	  public static final int foodie_global_logo =
	0x7f08038f;
	  public static final int full_ad_a_dicon_background =
	0x7f080390;
	  public static final int gallery_button_badge =
	0x7f080391;
	  public static final int gallery_category_arrow_down =
	0x7f080392;
	  public static final int gallery_category_arrow_up =
	0x7f080393;
	  public static final int gallery_check =
	0x7f080394;
	  public static final int gallery_close_btn =
	0x7f080395;
	  public static final int gallery_down =
	0x7f080396;
	  public static final int gallery_fast_scroll_thumb_selector =
	0x7f080397;
	  public static final int gallery_favorit =
	0x7f080398;
	  public static final int gallery_favorite_tooltip_bg =
	0x7f080399;
	  public static final int gallery_fitscreen =
	0x7f08039a;
	  public static final int gallery_magnify =
	0x7f08039b;
	  public static final int gallery_permission_bg =
	0x7f08039c;
	  public static final int gallery_qr_rounded_btn =
	0x7f08039d;
	  public static final int gallery_radiobtn_off =
	0x7f08039e;
	  public static final int gallery_radiobtn_on =
	0x7f08039f;
	  public static final int gallery_view_edit_bg =
	0x7f0803a0;
	  public static final int ganskin_loading_frame =
	0x7f0803a1;
	  /**
	   * The gfp__ad__ names, with doubled underscores, run from 0x7f0803a2 to 0x7f0803db, which is
	   * 0x3db - 0x3a2 + 1 = 58 fields. They sort before gfp_native_popup_close because the second
	   * '_' (95) precedes 'n' (110). Most come as dark and light pairs one apart.
	   */
	  public static final int gfp__ad__ad_mute_ad_and_close_dark =
	0x7f0803a2;
	  public static final int gfp__ad__ad_mute_ad_and_close_light =
	0x7f0803a3;
	  public static final int gfp__ad__ad_mute_ad_close_dark =
	0x7f0803a4;
	  public static final int gfp__ad__ad_mute_ad_close_light =
	0x7f0803a5;
	  public static final int gfp__ad__ad_mute_back_dark =
	0x7f0803a6;
	  public static final int gfp__ad__ad_mute_back_light =
	0x7f0803a7;
	  public static final int gfp__ad__ad_mute_negative_button_dark =
	0x7f0803a8;
	  public static final int gfp__ad__ad_mute_negative_button_light =
	0x7f0803a9;
	  public static final int gfp__ad__ad_mute_negative_button_pressed_style_dark =
	0x7f0803aa;
	  public static final int gfp__ad__ad_mute_negative_button_pressed_style_light =
	0x7f0803ab;
	  public static final int gfp__ad__ad_mute_negative_button_style_dark =
	0x7f0803ac;
	  public static final int gfp__ad__ad_mute_negative_button_style_light =
	0x7f0803ad;
	  public static final int gfp__ad__ad_mute_positive_button_dark =
	0x7f0803ae;
	  public static final int gfp__ad__ad_mute_positive_button_light =
	0x7f0803af;
	  public static final int gfp__ad__ad_mute_positive_button_pressed_style_dark =
	0x7f0803b0;
	  public static final int gfp__ad__ad_mute_positive_button_pressed_style_light =
	0x7f0803b1;
	  public static final int gfp__ad__ad_mute_positive_button_style_dark =
	0x7f0803b2;
	  public static final int gfp__ad__ad_mute_positive_button_style_light =
	0x7f0803b3;
	  public static final int gfp__ad__badge_rating_dot_dark =
	0x7f0803b4;
	  public static final int gfp__ad__badge_rating_dot_light =
	0x7f0803b5;
	  public static final int gfp__ad__badge_rating_star =
	0x7f0803b6;
	  public static final int gfp__ad__icon_privacy_beside_text =
	0x7f0803b7;
	  public static final int gfp__ad__icon_privacy_dark =
	0x7f0803b8;
	  public static final int gfp__ad__icon_privacy_light =
	0x7f0803b9;
	  public static final int gfp__ad__naver_text_logo_dark =
	0x7f0803ba;
	  public static final int gfp__ad__naver_text_logo_light =
	0x7f0803bb;
	  public static final int gfp__ad__naver_today_arrow_dark =
	0x7f0803bc;
	  public static final int gfp__ad__naver_today_arrow_light =
	0x7f0803bd;
	  public static final int gfp__ad__optout_close_dark =
	0x7f0803be;
	  public static final int gfp__ad__optout_close_light =
	0x7f0803bf;
	  public static final int gfp__ad__out_stream_player_mute =
	0x7f0803c0;
	  public static final int gfp__ad__out_stream_player_mute_control =
	0x7f0803c1;
	  public static final int gfp__ad__out_stream_player_pause =
	0x7f0803c2;
	  public static final int gfp__ad__out_stream_player_pause_for_clickable =
	0x7f0803c3;
	  public static final int gfp__ad__out_stream_player_play =
	0x7f0803c4;
	  public static final int gfp__ad__out_stream_player_play_for_clickable =
	0x7f0803c5;
	  public static final int gfp__ad__out_stream_player_playback_control =
	0x7f0803c6;
	  public static final int gfp__ad__out_stream_player_playback_control_for_clickable =
	0x7f0803c7;
	  public static final int gfp__ad__out_stream_player_rewind =
	0x7f0803c8;
	  public static final int gfp__ad__out_stream_player_rewind_for_clickable =
	0x7f0803c9;
	  public static final int gfp__ad__out_stream_player_unmute =
	0x7f0803ca;
	  public static final int gfp__ad__placeholder_image_dark =
	0x7f0803cb;
	  public static final int gfp__ad__placeholder_image_light =
	0x7f0803cc;
	  public static final int gfp__ad__reward_close_button_bg =
	0x7f0803cd;
	  public static final int gfp__ad__reward_cta_button_bg =
	0x7f0803ce;
	  public static final int gfp__ad__reward_prevent_leave_dialog_bg =
	0x7f0803cf;
	  public static final int gfp__ad__reward_prevent_leave_negative_button =
	0x7f0803d0;
	  public static final int gfp__ad__reward_prevent_leave_positive_button =
	0x7f0803d1;
	  public static final int gfp__ad__reward_video_close_button =
	0x7f0803d2;
	  public static final int gfp__ad__reward_video_cta_arrow =
	0x7f0803d3;
	  public static final int gfp__ad__reward_video_icon_loading =
	0x7f0803d4;
	  public static final int gfp__ad__reward_video_mute_control =
	0x7f0803d5;
	  public static final int gfp__ad__reward_video_sound_off_button =
	0x7f0803d6;
	  public static final int gfp__ad__reward_video_sound_on_button =
	0x7f0803d7;
	  public static final int gfp__ad__shopping_label_badge_gradient =
	0x7f0803d8;
	  public static final int gfp__ad__smartchannel_right_gradient_dark =
	0x7f0803d9;
	  public static final int gfp__ad__smartchannel_right_gradient_light =
	0x7f0803da;
	  public static final int gfp__ad__video_adchoice =
	0x7f0803db;
	  public static final int gfp_native_popup_close =
	0x7f0803dc;
	  public static final int gnb_new_badge =
	0x7f0803dd;
	  public static final int googleg_disabled_color_18 =
	0x7f0803de;
	  public static final int googleg_standard_color_18 =
	0x7f0803df;
	  public static final int hd_skin_confirm_tooltip_bg =
	0x7f0803e0;
	  public static final int hd_skin_count_text_bg =
	0x7f0803e1;
	  public static final int hd_skin_tooltip_bg =
	0x7f0803e2;
	  public static final int hdpage_image_01 =
	0x7f0803e3;
	  public static final int hdpage_image_02 =
	0x7f0803e4;
	  public static final int hdpage_image_03 =
	0x7f0803e5;
	  public static final int hdskin =
	0x7f0803e6;
	  /**
	   * hdskin_image_01_after (0x7f0803e7) precedes hdskin_image_01_before (0x7f0803e8) purely
	   * because 'a' sorts before 'b'.
	   */
	  public static final int hdskin_image_01_after =
	0x7f0803e7;
	  public static final int hdskin_image_01_before =
	0x7f0803e8;
	  public static final int hdskin_image_02 =
	0x7f0803e9;
	  public static final int hdskin_image_03 =
	0x7f0803ea;
	  /**
	   * The six heart names run 0x7f0803eb to 0x7f0803f0; heart_off and heart_off_white sit
	   * between heart and heart_on since "off" sorts before "on".
	   */
	  public static final int heart =
	0x7f0803eb;
	  public static final int heart_off =
	0x7f0803ec;
	  public static final int heart_off_white =
	0x7f0803ed;
	  public static final int heart_on =
	0x7f0803ee;
	  public static final int heart_selector =
	0x7f0803ef;
	  public static final int heart_selector_color_frame =
	0x7f0803f0;
	  public static final int highres_tooltip_arrow =
	0x7f0803f1;
	  public static final int home_vip_bg =
	0x7f0803f2;
	  public static final int home_vip_text =
	0x7f0803f3;
	  public static final int hot_keyword_item_background =
	0x7f0803f4;
	  /**
	   * The ia_ names span 0x7f0803f5 to 0x7f080411, which is 0x411 - 0x3f5 + 1 = 29 fields; the
	   * low 16 bits carry from 0x03ff to 0x0400 between ia_fyber_logo_green and
	   * ia_fyber_logo_white.
	   */
	  public static final int ia_bg_circle_overlay =
	0x7f0803f5;
	  public static final int ia_bg_green =
	0x7f0803f6;
	  public static final int ia_bg_text_overlay =
	0x7f0803f7;
	  public static final int ia_circle_overlay_bg =
	0x7f0803f8;
	  public static final int ia_close =
	0x7f0803f9;
	  public static final int ia_collapse =
	0x7f0803fa;
	  public static final int ia_digital_turbine_logo =
	0x7f0803fb;
	  public static final int ia_expand =
	0x7f0803fc;
	  public static final int ia_fyber_clip_drawable =
	0x7f0803fd;
	  public static final int ia_fyber_info_button =
	0x7f0803fe;
	  public static final int ia_fyber_logo_green =
	0x7f0803ff;
	  public static final int ia_fyber_logo_white =
	0x7f080400;
	  public static final int ia_ib_background =
	0x7f080401;
	  public static final int ia_ib_close =
	0x7f080402;
	  public static final int ia_ib_left_arrow =
	0x7f080403;
	  public static final int ia_ib_refresh =
	0x7f080404;
	  public static final int ia_ib_right_arrow =
	0x7f080405;
	  public static final int ia_ib_unleft_arrow =
	0x7f080406;
	  public static final int ia_ib_unright_arrow =
	0x7f080407;
	  public static final int ia_mute =
	0x7f080408;
	  public static final int ia_play =
	0x7f080409;
	  public static final int ia_progress_bar_drawable =
	0x7f08040a;
	  public static final int ia_round_overlay_bg =
	0x7f08040b;
	  public static final int ia_round_overlay_bg_fyber =
	0x7f08040c;
	  public static final int ia_round_overlay_bg_with_close =
	0x7f08040d;
	  public static final int ia_sel_expand_collapse =
	0x7f08040e;
	  public static final int ia_sel_mute =
	0x7f08040f;
	  public static final int ia_unmute =
	0x7f080410;
	  public static final int ia_white_hand =
	0x7f080411;
	  /**
	   * The ic_ names run from 0x7f080412 to ic_yr_ad_mute_on at 0x7f080439, 40 fields, and they
	   * precede every icon_ name because '_' sorts before 'o'.
	   */
	  public static final int ic_adsdk_foodie_splash_rtb_logo =
	0x7f080412;
	  public static final int ic_arrow_back_black_24 =
	0x7f080413;
	  public static final int ic_arrow_down_24dp =
	0x7f080414;
	  public static final int ic_b612_banner_logo =
	0x7f080415;
	  public static final int ic_b612_bottom_logo =
	0x7f080416;
	  public static final int ic_call_answer =
	0x7f080417;
	  public static final int ic_call_answer_low =
	0x7f080418;
	  public static final int ic_call_answer_video =
	0x7f080419;
	  public static final int ic_call_answer_video_low =
	0x7f08041a;
	  public static final int ic_call_decline =
	0x7f08041b;
	  public static final int ic_call_decline_low =
	0x7f08041c;
	  public static final int ic_clear_black_24 =
	0x7f08041d;
	  public static final int ic_clock_black_24dp =
	0x7f08041e;
	  public static final int ic_epik_banner_logo =
	0x7f08041f;
	  public static final int ic_epik_bottom_logo =
	0x7f080420;
	  public static final int ic_foodie_banner_logo =
	0x7f080421;
	  public static final int ic_icon_banner_holder =
	0x7f080422;
	  public static final int ic_imagine_close =
	0x7f080423;
	  public static final int ic_keyboard_black_24dp =
	0x7f080424;
	  /**
	   * ic_launcher, ic_launcher_background and ic_launcher_foreground take 0x7f080425 to
	   * 0x7f080427, bare name first.
	   */
	  public static final int ic_launcher =
	0x7f080425;
	  public static final int ic_launcher_background =
	0x7f080426;
	  public static final int ic_launcher_foreground =
	0x7f080427;
	  public static final int ic_m3_chip_check =
	0x7f080428;
	  public static final int ic_m3_chip_checked_circle =
	0x7f080429;
	  public static final int ic_m3_chip_close =
	0x7f08042a;
	  public static final int ic_mtrl_checked_circle =
	0x7f08042b;
	  public static final int ic_mtrl_chip_checked_black =
	0x7f08042c;
	  public static final int ic_mtrl_chip_checked_circle =
	0x7f08042d;
	  public static final int ic_mtrl_chip_close_circle =
	0x7f08042e;
	  public static final int ic_popup_brand_close =
	0x7f08042f;
	  public static final int ic_search_black_24 =
	0x7f080430;
	  public static final int ic_snow_banner_logo =
	0x7f080431;
	  public static final int ic_snow_bottom_logo =
	0x7f080432;
	  public static final int ic_soda_ad_logo =
	0x7f080433;
	  public static final int ic_soda_banner_logo =
	0x7f080434;
	  public static final int ic_soda_bottom_logo =
	0x7f080435;
	  public static final int ic_tianyan_ad_logo =
	0x7f080436;
	  public static final int ic_vita_banner_logo =
	0x7f080437;
	  public static final int ic_yr_ad_mute_off =
	0x7f080438;
	  public static final int ic_yr_ad_mute_on =
	0x7f080439;
	  /**
	   * The icon_ names span 0x7f08043a to icon_yrk_ad_close at 0x7f080472, which is 0x472 - 0x43a
	   * + 1 = 57 fields.
	   */
	  public static final int icon_aiflash_vip =
	0x7f08043a;
	  public static final int icon_beauty_popup_close =
	0x7f08043b;
	  public static final int icon_common_free =
	0x7f08043c;
	  public static final int icon_common_new =
	0x7f08043d;
	  public static final int icon_common_vip =
	0x7f08043e;
	  public static final int icon_common_vip_trial =
	0x7f08043f;
	  public static final int icon_diff_handle =
	0x7f080440;
	  public static final int icon_diff_watermark =
	0x7f080441;
	  public static final int icon_edit_crop_bend_horizon =
	0x7f080442;
	  public static final int icon_edit_crop_bend_vertical =
	0x7f080443;
	  public static final int icon_edit_crop_horizon =
	0x7f080444;
	  /**
	   * The twelve icon_edit_crop_ratio_ names take 0x7f080445 to 0x7f080450 in character order,
	   * not by ratio size: 16_9 comes before 1_1 because '6' (54) sorts before '_' (95), and 9_16
	   * and 9_20 come after 5_4, with free last.
	   */
	  public static final int icon_edit_crop_ratio_16_9 =
	0x7f080445;
	  public static final int icon_edit_crop_ratio_1_1 =
	0x7f080446;
	  public static final int icon_edit_crop_ratio_1_2 =
	0x7f080447;
	  public static final int icon_edit_crop_ratio_2_3 =
	0x7f080448;
	  public static final int icon_edit_crop_ratio_3_2 =
	0x7f080449;
	  public static final int icon_edit_crop_ratio_3_4 =
	0x7f08044a;
	  public static final int icon_edit_crop_ratio_4_3 =
	0x7f08044b;
	  public static final int icon_edit_crop_ratio_4_5 =
	0x7f08044c;
	  public static final int icon_edit_crop_ratio_5_4 =
	0x7f08044d;
	  public static final int icon_edit_crop_ratio_9_16 =
	0x7f08044e;
	  public static final int icon_edit_crop_ratio_9_20 =
	0x7f08044f;
	  public static final int icon_edit_crop_ratio_free =
	0x7f080450;
	  public static final int icon_edit_crop_rotate_left =
	0x7f080451;
	  public static final int icon_edit_crop_rotate_right =
	0x7f080452;
	  public static final int icon_edit_crop_vertical =
	0x7f080453;
	  public static final int icon_edit_dslr_bluredges =
	0x7f080454;
	  public static final int icon_edit_dslr_depth =
	0x7f080455;
	  public static final int icon_edit_dslr_focus =
	0x7f080456;
	  public static final int icon_edit_dslr_strength =
	0x7f080457;
	  public static final int icon_edit_proportions_longleg =
	0x7f080458;
	  public static final int icon_edit_proportions_size =
	0x7f080459;
	  public static final int icon_edit_proportions_width =
	0x7f08045a;
	  public static final int icon_edit_tab_proportions =
	0x7f08045b;
	  public static final int icon_guide_popup =
	0x7f08045c;
	  public static final int icon_info_popup_close =
	0x7f08045d;
	  public static final int icon_popup_close =
	0x7f08045e;
	  public static final int icon_reset =
	0x7f08045f;
	  public static final int icon_snow_curve_rgb =
	0x7f080460;
	  public static final int icon_snow_popup_close =
	0x7f080461;
	  public static final int icon_snow_title_close =
	0x7f080462;
	  public static final int icon_snow_title_confirm =
	0x7f080463;
	  public static final int icon_snow_title_free =
	0x7f080464;
	  public static final int icon_snow_title_guide =
	0x7f080465;
	  public static final int icon_snow_title_vip =
	0x7f080466;
	  public static final int icon_snow_tooltip_arrow =
	0x7f080467;
	  public static final int icon_store_filter_instagram =
	0x7f080468;
	  public static final int icon_store_filter_x =
	0x7f080469;
	  public static final int icon_store_filter_youtube =
	0x7f08046a;
	  public static final int icon_video_handle_left =
	0x7f08046b;
	  public static final int icon_video_handle_right =
	0x7f08046c;
	  public static final int icon_video_player_pause =
	0x7f08046d;
	  public static final int icon_video_player_play =
	0x7f08046e;
	  public static final int icon_view_component_popup_close =
	0x7f08046f;
	  public static final int icon_vip_title =
	0x7f080470;
	  public static final int icon_yrk_ad_back =
	0x7f080471;
	  public static final int icon_yrk_ad_close =
	0x7f080472;
	  public static final int image_go =
	0x7f080473;
	  public static final int img_template_like_btn =
	0x7f080474;
	  public static final int inapp_browser_redo =
	0x7f080475;
	  public static final int inapp_browser_undo =
	0x7f080476;
	  public static final int inner_vignette2 =
	0x7f080477;
	  public static final int inpaint_circle =
	0x7f080478;
	  public static final int inpaint_retry_bg =
	0x7f080479;
	  public static final int inpaint_tooltip_bg =
	0x7f08047a;
	  public static final int invalid_name =
	0x7f08047b;
	  public static final int invalid_name_black_theme =
	0x7f08047c;
	  public static final int iphone_filter_downloading =
	0x7f08047d;
	  public static final int iphone_list_arrow =
	0x7f08047e;
	  public static final int iphone_list_btn_bg =
	0x7f08047f;
	  public static final int iphone_list_btn_bg_gray =
	0x7f080480;
	  public static final int iphone_list_item_pressed =
	0x7f080481;
	  public static final int iphone_mode_guide_popup_image =
	0x7f080482;
	  public static final int kirakira =
	0x7f080483;
	  public static final int link_icon =
	0x7f080484;
	  public static final int link_icon_black =
	0x7f080485;
	  /**
	   * The loading names run 0x7f080486 to 0x7f08048c; loading_img_fail and
	   * loading_img_fail_small come after loading_img and before loading_white.
	   */
	  public static final int loading =
	0x7f080486;
	  public static final int loading_color =
	0x7f080487;
	  public static final int loading_gray =
	0x7f080488;
	  public static final int loading_img =
	0x7f080489;
	  public static final int loading_img_fail =
	0x7f08048a;
	  public static final int loading_img_fail_small =
	0x7f08048b;
	  public static final int loading_white =
	0x7f08048c;
	  public static final int login_popup_bg =
	0x7f08048d;
	  public static final int login_popup_button_bg =
	0x7f08048e;
	  public static final int login_popup_button_bg_stroke =
	0x7f08048f;
	  public static final int logo_tencent =
	0x7f080490;
	  /**
	   * The eleven m3_ names run 0x7f080491 to 0x7f08049b and precede makeup_ because the digit
	   * '3' sorts before 'a'.
	   */
	  public static final int m3_appbar_background =
	0x7f080491;
	  public static final int m3_avd_hide_password =
	0x7f080492;
	  public static final int m3_avd_show_password =
	0x7f080493;
	  public static final int m3_password_eye =
	0x7f080494;
	  public static final int m3_popupmenu_background_overlay =
	0x7f080495;
	  public static final int m3_radiobutton_ripple =
	0x7f080496;
	  public static final int m3_selection_control_ripple =
	0x7f080497;
	  public static final int m3_tabs_background =
	0x7f080498;
	  public static final int m3_tabs_line_indicator =
	0x7f080499;
	  public static final int m3_tabs_rounded_line_indicator =
	0x7f08049a;
	  public static final int m3_tabs_transparent_background =
	0x7f08049b;
	  /**
	   * The makeup_ names span 0x7f08049c to makeup_none_icon at 0x7f0804b2, 23 fields. The coded
	   * names such as bl1002, ct0121 and hl0101 sort by their letters first, so bl, ct, then
	   * downloading and flip, then hl.
	   */
	  public static final int makeup_bl1002 =
	0x7f08049c;
	  public static final int makeup_bl1006 =
	0x7f08049d;
	  public static final int makeup_ct0121 =
	0x7f08049e;
	  public static final int makeup_ct0127 =
	0x7f08049f;
	  public static final int makeup_downloading =
	0x7f0804a0;
	  public static final int makeup_flip_icon =
	0x7f0804a1;
	  public static final int makeup_flip_icon_white =
	0x7f0804a2;
	  public static final int makeup_hl0101 =
	0x7f0804a3;
	  public static final int makeup_icon_beauty_mark =
	0x7f0804a4;
	  public static final int makeup_icon_blush =
	0x7f0804a5;
	  public static final int makeup_icon_contour =
	0x7f0804a6;
	  public static final int makeup_icon_double_eyelid =
	0x7f0804a7;
	  public static final int makeup_icon_eye_color =
	0x7f0804a8;
	  public static final int makeup_icon_eye_light =
	0x7f0804a9;
	  public static final int makeup_icon_eye_liner =
	0x7f0804aa;
	  public static final int makeup_icon_eye_shadow =
	0x7f0804ab;
	  public static final int makeup_icon_eyebrows =
	0x7f0804ac;
	  public static final int makeup_icon_eyelashes =
	0x7f0804ad;
	  public static final int makeup_icon_highlight =
	0x7f0804ae;
	  public static final int makeup_icon_lip_color =
	0x7f0804af;
	  public static final int makeup_icon_skintone =
	0x7f0804b0;
	  public static final int makeup_none_gray =
	0x7f0804b1;
	  public static final int makeup_none_icon =
	0x7f0804b2;
	  public static final int mask_big_head_face =
	0x7f0804b3;
	  public static final int mask_face_change =
	0x7f0804b4;
	  public static final int mask_morph_face =
	0x7f0804b5;
	  /**
	   * The ten material_ names take 0x7f0804b6 to 0x7f0804bf; "mask" sorts before "material"
	   * since 's' precedes 't'.
	   */
	  public static final int material_cursor_drawable =
	0x7f0804b6;
	  public static final int material_ic_calendar_black_24dp =
	0x7f0804b7;
	  public static final int material_ic_clear_black_24dp =
	0x7f0804b8;
	  public static final int material_ic_edit_black_24dp =
	0x7f0804b9;
	  public static final int material_ic_keyboard_arrow_left_black_24dp =
	0x7f0804ba;
	  public static final int material_ic_keyboard_arrow_next_black_24dp =
	0x7f0804bb;
	  public static final int material_ic_keyboard_arrow_previous_black_24dp =
	0x7f0804bc;
	  public static final int material_ic_keyboard_arrow_right_black_24dp =
	0x7f0804bd;
	  public static final int material_ic_menu_arrow_down_black_24dp =
	0x7f0804be;
	  public static final int material_ic_menu_arrow_up_black_24dp =
	0x7f0804bf;
	  public static final int messenger_bubble_large_blue =
	0x7f0804c0;
	  public static final int messenger_bubble_large_white =
	0x7f0804c1;
	  public static final int messenger_bubble_small_blue =
	0x7f0804c2;
	  public static final int messenger_bubble_small_white =
	0x7f0804c3;
	  public static final int messenger_button_blue_bg_round =
	0x7f0804c4;
	  public static final int messenger_button_blue_bg_selector =
	0x7f0804c5;
	  public static final int messenger_button_send_round_shadow =
	0x7f0804c6;
	  public static final int messenger_button_white_bg_round =
	0x7f0804c7;
	  public static final int messenger_button_white_bg_selector =
	0x7f0804c8;
	  public static final int model_download_close_white =
	0x7f0804c9;
	  public static final int model_download_retry_bg =
	0x7f0804ca;
	  public static final int moon =
	0x7f0804cb;
	  /**
	   * The ten more_ names span 0x7f0804cc to 0x7f0804d5; more_timer_3 and more_timer_7 precede
	   * more_timer_default because digits sort before letters.
	   */
	  public static final int more_flash_auto =
	0x7f0804cc;
	  public static final int more_flash_off =
	0x7f0804cd;
	  public static final int more_flash_on =
	0x7f0804ce;
	  public static final int more_flash_torch =
	0x7f0804cf;
	  public static final int more_setting =
	0x7f0804d0;
	  public static final int more_timer_3 =
	0x7f0804d1;
	  public static final int more_timer_7 =
	0x7f0804d2;
	  public static final int more_timer_default =
	0x7f0804d3;
	  public static final int more_touch_off =
	0x7f0804d4;
	  public static final int more_touch_on =
	0x7f0804d5;
	  /**
	   * The mtrl_ names run from 0x7f0804d6 to 0x7f0804fa, 37 fields; within the checkbox and
	   * switch-thumb groups each state combination is its own name with its own consecutive value.
	   */
	  public static final int mtrl_bottomsheet_drag_handle =
	0x7f0804d6;
	  public static final int mtrl_checkbox_button =
	0x7f0804d7;
	  public static final int mtrl_checkbox_button_checked_unchecked =
	0x7f0804d8;
	  public static final int mtrl_checkbox_button_icon =
	0x7f0804d9;
	  public static final int mtrl_checkbox_button_icon_checked_indeterminate =
	0x7f0804da;
	  public static final int mtrl_checkbox_button_icon_checked_unchecked =
	0x7f0804db;
	  public static final int mtrl_checkbox_button_icon_indeterminate_checked =
	0x7f0804dc;
	  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked =
	0x7f0804dd;
	  public static final int mtrl_checkbox_button_icon_unchecked_checked =
	0x7f0804de;
	  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate =
	0x7f0804df;
	  public static final int mtrl_checkbox_button_unchecked_checked =
	0x7f0804e0;
	  public static final int mtrl_dialog_background =
	0x7f0804e1;
	  public static final int mtrl_dropdown_arrow =
	0x7f0804e2;
	  public static final int mtrl_ic_arrow_drop_down =
	0x7f0804e3;
	  public static final int mtrl_ic_arrow_drop_up =
	0x7f0804e4;
	  public static final int mtrl_ic_cancel =
	0x7f0804e5;
	  public static final int mtrl_ic_check_mark =
	0x7f0804e6;
	  public static final int mtrl_ic_checkbox_checked =
	0x7f0804e7;
	  public static final int mtrl_ic_checkbox_unchecked =
	0x7f0804e8;
	  public static final int mtrl_ic_error =
	0x7f0804e9;
	  public static final int mtrl_ic_indeterminate =
	0x7f0804ea;
	  public static final int mtrl_navigation_bar_item_background =
	0x7f0804eb;
	  public static final int mtrl_popupmenu_background =
	0x7f0804ec;
	  public static final int mtrl_popupmenu_background_overlay =
	0x7f0804ed;
	  public static final int mtrl_switch_thumb =
	0x7f0804ee;
	  public static final int mtrl_switch_thumb_checked =
	0x7f0804ef;
	  public static final int mtrl_switch_thumb_checked_pressed =
	0x7f0804f0;
	  public static final int mtrl_switch_thumb_checked_unchecked =
	0x7f0804f1;
	  public static final int mtrl_switch_thumb_pressed =
	0x7f0804f2;
	  public static final int mtrl_switch_thumb_pressed_checked =
	0x7f0804f3;
	  public static final int mtrl_switch_thumb_pressed_unchecked =
	0x7f0804f4;
	  public static final int mtrl_switch_thumb_unchecked =
	0x7f0804f5;
	  public static final int mtrl_switch_thumb_unchecked_checked =
	0x7f0804f6;
	  public static final int mtrl_switch_thumb_unchecked_pressed =
	0x7f0804f7;
	  public static final int mtrl_switch_track =
	0x7f0804f8;
	  public static final int mtrl_switch_track_decoration =
	0x7f0804f9;
	  public static final int mtrl_tabs_default_indicator =
	0x7f0804fa;
	  /**
	   * The eleven naver__ads__ names take 0x7f0804fb to 0x7f080505 and precede
	   * navigation_empty_icon because "naver" and "navig" first differ at 'e' versus 'i'.
	   */
	  public static final int naver__ads__cta_arrow =
	0x7f0804fb;
	  public static final int naver__ads__player_buffering =
	0x7f0804fc;
	  public static final int naver__ads__player_buffering_rotate =
	0x7f0804fd;
	  public static final int naver__ads__player_close =
	0x7f0804fe;
	  public static final int naver__ads__player_mute =
	0x7f0804ff;
	  public static final int naver__ads__player_mute_control =
	0x7f080500;
	  public static final int naver__ads__player_pause =
	0x7f080501;
	  public static final int naver__ads__player_play =
	0x7f080502;
	  public static final int naver__ads__player_playback_control =
	0x7f080503;
	  public static final int naver__ads__player_unmute =
	0x7f080504;
	  public static final int naver__ads__webview_close =
	0x7f080505;
	  public static final int navigation_empty_icon =
	0x7f080506;
	  public static final int network_error_tooltip_bg =
	0x7f080507;
	  /**
	   * new_badge, new_mark_filter_thumb and new_user_dialog_button_bg come before newmark
	   * (0x7f08050b) because '_' sorts before 'm'.
	   */
	  public static final int new_badge =
	0x7f080508;
	  public static final int new_mark_filter_thumb =
	0x7f080509;
	  public static final int new_user_dialog_button_bg =
	0x7f08050a;
	  public static final int newmark =
	0x7f08050b;
	  public static final int newuser_splash_img =
	0x7f08050c;
	  /**
	   * The twelve notification_ names take 0x7f08050d to 0x7f080518, with notification_bg and its
	   * low/normal variants grouped together by their shared prefix.
	   */
	  public static final int notification_action_background =
	0x7f08050d;
	  public static final int notification_bg =
	0x7f08050e;
	  public static final int notification_bg_low =
	0x7f08050f;
	  public static final int notification_bg_low_normal =
	0x7f080510;
	  public static final int notification_bg_low_pressed =
	0x7f080511;
	  public static final int notification_bg_normal =
	0x7f080512;
	  public static final int notification_bg_normal_pressed =
	0x7f080513;
	  public static final int notification_icon_background =
	0x7f080514;
	  public static final int notification_oversize_large_icon_bg =
	0x7f080515;
	  public static final int notification_template_icon_bg =
	0x7f080516;
	  public static final int notification_template_icon_low_bg =
	0x7f080517;
	  public static final int notification_tile_bg =
	0x7f080518;
	  public static final int notify_panel_notification_icon_bg =
	0x7f080519;
	  public static final int octagon =
	0x7f08051a;
	  public static final int offline_dialog_background =
	0x7f08051b;
	  public static final int offline_dialog_default_icon_42dp =
	0x7f08051c;
	  public static final int permission_bg =
	0x7f08051d;
	  public static final int photoend_share_popup_bg =
	0x7f08051e;
	  public static final int point_color_corner_6dp_background =
	0x7f08051f;
	  public static final int polish_check_selector =
	0x7f080520;
	  public static final int popup_banner_x =
	0x7f080521;
	  public static final int popup_bg =
	0x7f080522;
	  public static final int popup_bnn =
	0x7f080523;
	  public static final int popup_button_bg =
	0x7f080524;
	  public static final int popup_close =
	0x7f080525;
	  public static final int popup_icon_aiskin =
	0x7f080526;
	  public static final int popup_icon_removeads =
	0x7f080527;
	  public static final int popup_icon_vipmakeup =
	0x7f080528;
	  public static final int popup_icon_vipstyle =
	0x7f080529;
	  public static final int popup_logo =
	0x7f08052a;
	  public static final int preference_list_divider_material =
	0x7f08052b;
	  public static final int push_wh =
	0x7f08052c;
	  public static final int qr_square =
	0x7f08052d;
	  /**
	   * The radius_ names run 0x7f08052e to 0x7f080532; radius_4_button comes first on the digit,
	   * and radius_6_black99_button precedes radius_6_button because 'l' sorts before 'u'.
	   */
	  public static final int radius_4_button =
	0x7f08052e;
	  public static final int radius_6_black99_button =
	0x7f08052f;
	  public static final int radius_6_button =
	0x7f080530;
	  public static final int radius_6_gray_button =
	0x7f080531;
	  public static final int radius_6_primary_button =
	0x7f080532;
	  public static final int reshape_side_selector_bg =
	0x7f080533;
	  public static final int reshape_side_thumb_bg =
	0x7f080534;
	  public static final int reshape_tooltip_bg =
	0x7f080535;
	  public static final int round_square =
	0x7f080536;
	  public static final int rounded_black_r5 =
	0x7f080537;
	  public static final int rounded_corner_background =
	0x7f080538;
	  public static final int rounded_white_r5 =
	0x7f080539;
	  public static final int sample_aiface_before =
	0x7f08053a;
	  public static final int sample_aihair_before =
	0x7f08053b;
	  public static final int san_guide_popup_btn_close =
	0x7f08053c;
	  public static final int santa_blend =
	0x7f08053d;
	  public static final int scan_qr_btn =
	0x7f08053e;
	  public static final int scroll_thumb_progress =
	0x7f08053f;
	  public static final int search_icon =
	0x7f080540;
	  public static final int search_mini_icon =
	0x7f080541;
	  public static final int search_mini_icon_white =
	0x7f080542;
	  public static final int segmentation_bg =
	0x7f080543;
	  /**
	   * The selector_ names span 0x7f080544 to 0x7f080559, 22 fields; the eight
	   * selector_color_light names are one consecutive block from 0x7f080546 to 0x7f08054d.
	   */
	  public static final int selector_banner_btn =
	0x7f080544;
	  public static final int selector_bg_skip_view =
	0x7f080545;
	  public static final int selector_color_light =
	0x7f080546;
	  public static final int selector_color_light_blue =
	0x7f080547;
	  public static final int selector_color_light_cream =
	0x7f080548;
	  public static final int selector_color_light_light_blue =
	0x7f080549;
	  public static final int selector_color_light_pink =
	0x7f08054a;
	  public static final int selector_color_light_purple =
	0x7f08054b;
	  public static final int selector_color_light_skyblue =
	0x7f08054c;
	  public static final int selector_color_light_white =
	0x7f08054d;
	  public static final int selector_edit_confirm =
	0x7f08054e;
	  public static final int selector_edit_original =
	0x7f08054f;
	  public static final int selector_edit_redo =
	0x7f080550;
	  public static final int selector_edit_undo =
	0x7f080551;
	  public static final int selector_iphone_list_item_bg =
	0x7f080552;
	  public static final int selector_one_by_one_by_one =
	0x7f080553;
	  public static final int selector_one_by_three =
	0x7f080554;
	  public static final int selector_one_by_two =
	0x7f080555;
	  public static final int selector_skin_tone_eraser =
	0x7f080556;
	  public static final int selector_two_by_one =
	0x7f080557;
	  public static final int selector_two_by_two =
	0x7f080558;
	  public static final int selector_verve_splash_btn =
	0x7f080559;
	  public static final int setting_btn_next =
	0x7f08055a;
	  public static final int setting_btn_radio =
	0x7f08055b;
	  public static final int setting_icon_sdcard =
	0x7f08055c;
	  public static final int setting_radio =
	0x7f08055d;
	  public static final int setting_radio_check =
	0x7f08055e;
	  public static final int setting_radio_selected =
	0x7f08055f;
	  /**
	   * setting_switch_track_selector (0x7f080560) precedes settings_radio_btn (0x7f080561)
	   * because "setting_" has '_' (95) where the other has 's' (115).
	   */
	  public static final int setting_switch_track_selector =
	0x7f080560;
	  public static final int settings_radio_btn =
	0x7f080561;
	  /**
	   * The shape_ names run from 0x7f080562 to 0x7f08057e, which is 0x57e - 0x562 + 1 = 29
	   * fields; the six popup_button_bg variants and the six popup_button2 variants each form a
	   * consecutive block in the same suffix order.
	   */
	  public static final int shape_banner_btn_normal =
	0x7f080562;
	  public static final int shape_banner_btn_normal_blue =
	0x7f080563;
	  public static final int shape_banner_btn_normal_white =
	0x7f080564;
	  public static final int shape_banner_btn_pressed =
	0x7f080565;
	  public static final int shape_finish_splash_popup =
	0x7f080566;
	  public static final int shape_finish_splash_popup_ad_label_bg =
	0x7f080567;
	  public static final int shape_finish_splash_popup_ad_label_bg1 =
	0x7f080568;
	  public static final int shape_finish_splash_popup_button_bg_b612 =
	0x7f080569;
	  public static final int shape_finish_splash_popup_button_bg_epik =
	0x7f08056a;
	  public static final int shape_finish_splash_popup_button_bg_foodie =
	0x7f08056b;
	  public static final int shape_finish_splash_popup_button_bg_snow =
	0x7f08056c;
	  public static final int shape_finish_splash_popup_button_bg_soda =
	0x7f08056d;
	  public static final int shape_finish_splash_popup_button_bg_vita =
	0x7f08056e;
	  public static final int shape_gfp_finish_dialog_bg =
	0x7f08056f;
	  public static final int shape_gfp_finish_simple_bg =
	0x7f080570;
	  public static final int shape_mongo_pop_skip =
	0x7f080571;
	  public static final int shape_popup_skip_no_more_bg =
	0x7f080572;
	  public static final int shape_skip_admob_no_more_bg =
	0x7f080573;
	  public static final int shape_skip_no_more_bg =
	0x7f080574;
	  public static final int shape_skip_view_normal =
	0x7f080575;
	  public static final int shape_skip_view_pressed =
	0x7f080576;
	  public static final int shape_splash_btn_normal =
	0x7f080577;
	  public static final int shape_splash_btn_pressed =
	0x7f080578;
	  public static final int shape_splash_finish_popup_button2_b612 =
	0x7f080579;
	  public static final int shape_splash_finish_popup_button2_epik =
	0x7f08057a;
	  public static final int shape_splash_finish_popup_button2_foodie =
	0x7f08057b;
	  public static final int shape_splash_finish_popup_button2_snow =
	0x7f08057c;
	  public static final int shape_splash_finish_popup_button2_soda =
	0x7f08057d;
	  public static final int shape_splash_finish_popup_button2_vita =
	0x7f08057e;
	  /**
	   * The share_ names take 0x7f08057f to 0x7f080593, 21 fields, ordered by the characters after
	   * the prefix.
	   */
	  public static final int share_copytext =
	0x7f08057f;
	  public static final int share_facebook =
	0x7f080580;
	  public static final int share_fbstory =
	0x7f080581;
	  public static final int share_igstory =
	0x7f080582;
	  public static final int share_instagram =
	0x7f080583;
	  public static final int share_kakaostory =
	0x7f080584;
	  public static final int share_kakaotalk =
	0x7f080585;
	  public static final int share_line =
	0x7f080586;
	  public static final int share_linecamera =
	0x7f080587;
	  public static final int share_meipai =
	0x7f080588;
	  public static final int share_message =
	0x7f080589;
	  public static final int share_messanger =
	0x7f08058a;
	  public static final int share_moments =
	0x7f08058b;
	  public static final int share_more =
	0x7f08058c;
	  public static final int share_qq =
	0x7f08058d;
	  public static final int share_qzone =
	0x7f08058e;
	  public static final int share_twitter =
	0x7f08058f;
	  public static final int share_wechat =
	0x7f080590;
	  public static final int share_weibo =
	0x7f080591;
	  public static final int share_weibostory =
	0x7f080592;
	  public static final int share_whatsapp =
	0x7f080593;
	  public static final int shooting_icon =
	0x7f080594;
	  public static final int shotsmode_close =
	0x7f080595;
	  public static final int skin_firm_adjust =
	0x7f080596;
	  public static final int skin_firm_erase =
	0x7f080597;
	  public static final int skin_firm_restoration =
	0x7f080598;
	  public static final int skin_tone_eraser =
	0x7f080599;
	  public static final int skin_tone_eraser_on =
	0x7f08059a;
	  public static final int snow_text_cursor =
	0x7f08059b;
	  public static final int splash =
	0x7f08059c;
	  public static final int splash_ad_center_logo =
	0x7f08059d;
	  public static final int splash_soda =
	0x7f08059e;
	  public static final int square =
	0x7f08059f;
	  public static final int star =
	0x7f0805a0;
	  public static final int store_button_group_bg =
	0x7f0805a1;
	  public static final int store_end_image_label_bg =
	0x7f0805a2;
	  public static final int strength_arrow_down =
	0x7f0805a3;
	  public static final int strength_arrow_up =
	0x7f0805a4;
	  /**
	   * The fourteen studio_ names run 0x7f0805a5 to 0x7f0805b2, with studio_camera_like, _off and
	   * _off_full consecutive.
	   */
	  public static final int studio_camera_like =
	0x7f0805a5;
	  public static final int studio_camera_like_off =
	0x7f0805a6;
	  public static final int studio_camera_like_off_full =
	0x7f0805a7;
	  public static final int studio_close =
	0x7f0805a8;
	  public static final int studio_play =
	0x7f0805a9;
	  public static final int studio_popup_close =
	0x7f0805aa;
	  public static final int studio_reset =
	0x7f0805ab;
	  public static final int studio_search_close =
	0x7f0805ac;
	  public static final int studio_tab_indicator =
	0x7f0805ad;
	  public static final int studio_view_indecator_off =
	0x7f0805ae;
	  public static final int studio_view_indecator_on =
	0x7f0805af;
	  public static final int studio_view_like =
	0x7f0805b0;
	  public static final int studio_view_like_pink =
	0x7f0805b1;
	  public static final int studio_view_share =
	0x7f0805b2;
	  public static final int style_cancel_btn_bg =
	0x7f0805b3;
	  public static final int style_dot =
	0x7f0805b4;
	  public static final int style_new_badge =
	0x7f0805b5;
	  public static final int style_none_g =
	0x7f0805b6;
	  public static final int style_placeholder =
	0x7f0805b7;
	  public static final int style_search_box_background =
	0x7f0805b8;
	  public static final int style_search_box_background_gray =
	0x7f0805b9;
	  public static final int style_update =
	0x7f0805ba;
	  public static final int style_vip_badge =
	0x7f0805bb;
	  public static final int subcontent_vip_badge =
	0x7f0805bc;
	  /**
	   * subscribe_appicon (0x7f0805bd) and subscribing_button_bg (0x7f0805be) precede the eleven
	   * subscription_ names because 'e' and 'i' sort before 't' at the same position.
	   */
	  public static final int subscribe_appicon =
	0x7f0805bd;
	  public static final int subscribing_button_bg =
	0x7f0805be;
	  public static final int subscription_checkbox_off =
	0x7f0805bf;
	  public static final int subscription_checkbox_on =
	0x7f0805c0;
	  public static final int subscription_checkbox_selector =
	0x7f0805c1;
	  public static final int subscription_icon_loading =
	0x7f0805c2;
	  public static final int subscription_logo =
	0x7f0805c3;
	  public static final int subscription_new_user_arrow_short =
	0x7f0805c4;
	  public static final int subscription_new_user_product_bg =
	0x7f0805c5;
	  public static final int subscription_new_user_product_discount_bg =
	0x7f0805c6;
	  public static final int subscription_new_user_video_gradation =
	0x7f0805c7;
	  public static final int subscription_select =
	0x7f0805c8;
	  public static final int subscription_unselect =
	0x7f0805c9;
	  public static final int switch_thumb_selector =
	0x7f0805ca;
	  public static final int tab_gradation_white =
	0x7f0805cb;
	  /**
	   * The take_ names span 0x7f0805cc to take_wide_zoomout at 0x7f0805fa, which is 0x5fa - 0x5cc
	   * + 1 = 47 fields. take_burst, take_burst_10 and take_burst_5 are 0x7f0805d2 to 0x7f0805d4,
	   * so "10" sorts before "5".
	   */
	  public static final int take_beauty_gray =
	0x7f0805cc;
	  public static final int take_beauty_white =
	0x7f0805cd;
	  public static final int take_blur_off =
	0x7f0805ce;
	  public static final int take_blur_on =
	0x7f0805cf;
	  public static final int take_blur_on_gray =
	0x7f0805d0;
	  public static final int take_blur_on_white =
	0x7f0805d1;
	  public static final int take_burst =
	0x7f0805d2;
	  public static final int take_burst_10 =
	0x7f0805d3;
	  public static final int take_burst_5 =
	0x7f0805d4;
	  public static final int take_close =
	0x7f0805d5;
	  public static final int take_close_white =
	0x7f0805d6;
	  public static final int take_edit_gray =
	0x7f0805d7;
	  public static final int take_edit_negative =
	0x7f0805d8;
	  public static final int take_edit_white =
	0x7f0805d9;
	  public static final int take_exposer_icon =
	0x7f0805da;
	  public static final int take_filter_gray =
	0x7f0805db;
	  public static final int take_filter_white =
	0x7f0805dc;
	  public static final int take_hdskin =
	0x7f0805dd;
	  public static final int take_layer_x =
	0x7f0805de;
	  /**
	   * The six take_layout_ off/on pairs fill 0x7f0805df to 0x7f0805ea. In this listing
	   * take_layout_n_off is 0x7f0805df + 2*(n-1) and its _on twin is one higher; for n = 4 that
	   * gives 0x5df + 6 = 0x5e5, the value of take_layout_4_off below. The relation holds only
	   * across these twelve literals.
	   */
	  public static final int take_layout_1_off =
	0x7f0805df;
	  public static final int take_layout_1_on =
	0x7f0805e0;
	  public static final int take_layout_2_off =
	0x7f0805e1;
	  public static final int take_layout_2_on =
	0x7f0805e2;
	  public static final int take_layout_3_off =
	0x7f0805e3;
	  public static final int take_layout_3_on =
	0x7f0805e4;
	  public static final int take_layout_4_off =
	0x7f0805e5;
	  public static final int take_layout_4_on =
	0x7f0805e6;
	  public static final int take_layout_5_off =
	0x7f0805e7;
	  public static final int take_layout_5_on =
	0x7f0805e8;
	  public static final int take_layout_6_off =
	0x7f0805e9;
	  public static final int take_layout_6_on =
	0x7f0805ea;
	  public static final int take_more =
	0x7f0805eb;
	  public static final int take_more_white =
	0x7f0805ec;
	  public static final int take_new =
	0x7f0805ed;
	  public static final int take_new_mark =
	0x7f0805ee;
	  public static final int take_ratio_11_white =
	0x7f0805ef;
	  public static final int take_ratio_34_white =
	0x7f0805f0;
	  public static final int take_ratio_916_white =
	0x7f0805f1;
	  public static final int take_ratio_full_white =
	0x7f0805f2;
	  public static final int take_retake =
	0x7f0805f3;
	  public static final int take_rotate =
	0x7f0805f4;
	  public static final int take_rotate_white =
	0x7f0805f5;
	  public static final int take_style_gray =
	0x7f0805f6;
	  public static final int take_style_white =
	0x7f0805f7;
	  public static final int take_vip =
	0x7f0805f8;
	  public static final int take_wide_zoomin =
	0x7f0805f9;
	  public static final int take_wide_zoomout =
	0x7f0805fa;
	  public static final int template_search_box_background =
	0x7f0805fb;
	  public static final int test_level_drawable =
	0x7f0805fc;
	  public static final int thumb_snow_slide_tab =
	0x7f0805fd;
	  public static final int timer_close =
	0x7f0805fe;
	  /**
	   * The six tooltip_ names take 0x7f0805ff to 0x7f080604, with the low 16 bits carrying from
	   * 0x05ff to 0x0600 between tooltip_arrow and tooltip_background.
	   */
	  public static final int tooltip_arrow =
	0x7f0805ff;
	  public static final int tooltip_background =
	0x7f080600;
	  public static final int tooltip_check =
	0x7f080601;
	  public static final int tooltip_frame_dark =
	0x7f080602;
	  public static final int tooltip_frame_light =
	0x7f080603;
	  public static final int tooltip_notify =
	0x7f080604;
	  public static final int top_chart_use_bg =
	0x7f080605;
	  public static final int top_iphone_layer_bg =
	0x7f080606;
	  public static final int top_layer_switch_track_selector =
	0x7f080607;
	  public static final int top_more_layer_background =
	0x7f080608;
	  public static final int top_vip_icon =
	0x7f080609;
	  public static final int triangle =
	0x7f08060a;
	  public static final int ugc_rounded_bg_primary_r18 =
	0x7f08060b;
	  public static final int ugc_rounded_bg_primary_r25 =
	0x7f08060c;
	  public static final int undo_redo_tooltip_bg =
	0x7f08060d;
	  /**
	   * The eleven vc_ names run 0x7f08060e to 0x7f080618 and precede vertical_ because 'c' sorts
	   * before 'e'.
	   */
	  public static final int vc_glass_area =
	0x7f08060e;
	  public static final int vc_glass_bg_for_left =
	0x7f08060f;
	  public static final int vc_glass_bg_for_right =
	0x7f080610;
	  public static final int vc_icon_b612_free =
	0x7f080611;
	  public static final int vc_icon_corner_balloon_arrow =
	0x7f080612;
	  public static final int vc_icon_snow_free =
	0x7f080613;
	  public static final int vc_icon_snow_new =
	0x7f080614;
	  public static final int vc_icon_snow_vip =
	0x7f080615;
	  public static final int vc_icon_soda_tooltip_arrow =
	0x7f080616;
	  public static final int vc_icon_wheel_picker_arrow_down =
	0x7f080617;
	  public static final int vc_icon_wheel_picker_arrow_up =
	0x7f080618;
	  public static final int vertical_colorlight_vipbadge =
	0x7f080619;
	  public static final int vertical_menu_downloading =
	0x7f08061a;
	  public static final int vertical_menu_selected =
	0x7f08061b;
	  public static final int vertical_menu_selected_bg =
	0x7f08061c;
	  public static final int video_beauty_touch_progress_bg =
	0x7f08061d;
	  public static final int video_body_beauty_progress_bg =
	0x7f08061e;
	  public static final int video_edit_retouch_face_selected =
	0x7f08061f;
	  public static final int video_retouch_brush_selector =
	0x7f080620;
	  public static final int video_retouch_player_icon =
	0x7f080621;
	  /**
	   * vip_badge through vip_title take 0x7f080622 to 0x7f080627, six consecutive values.
	   */
	  public static final int vip_badge =
	0x7f080622;
	  public static final int vip_badge_small =
	0x7f080623;
	  public static final int vip_popup_check =
	0x7f080624;
	  public static final int vip_popup_desc_text_color_selector =
	0x7f080625;
	  public static final int vip_popup_text_color_selector =
	0x7f080626;
	  public static final int vip_title =
	0x7f080627;
	  public static final int watermark_cn =
	0x7f080628;
	  public static final int watermark_global =
	0x7f080629;
	  /**
	   * This is the highest value, 0x7f08062a, whose entry index is 0x062a = 1578. With the lowest
	   * at 52, the class holds 1578 - 52 + 1 = 1527 fields with no gaps or repeats in the index,
	   * and in decimal this one prints as 2131230720 + 1578 = 2131232298.
	   */
	  public static final int white_color_corner_6dp_background =
	0x7f08062a;

	/**
	 * The private no-argument constructor stops any other class from creating an instance; the
	 * class offers nothing but static constants.
	 */
	private R$drawable() {}
}
