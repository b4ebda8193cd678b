/*
 * Named integer identifiers, held as compile-time constants with no behaviour of their own, so
 * callers read the fields directly and nothing is computed at run time. The fields are listed in
 * the character-code order of their names, and each value is strictly larger than the one before
 * it, so no two names share a value. Every value has the same upper sixteen bits, 0x7f0a, and they
 * differ only in the lower sixteen. Each field is static, final, primitive and set from a literal,
 * so Java inlines its value into any class that reads it when that class is compiled.
 */
package com.fendezo.viewcomponent.xml;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and the fields can only be reached statically, for example as R$id.title. Because
 * the fields are constant variables, code compiled against an old value keeps that old value until
 * it is recompiled.
 */
public final class R$id {
    /**
     * Uppercase names come first because ordering goes by character code, and 'B' (66) is below
     * 'a' (97). BOTTOM_END therefore gets 0x7f0a0001, while accelerate, the first lowercase name,
     * only appears at 0x7f0a0011. Values also skip numbers: BOTTOM_START is 0x7f0a0002 but
     * NO_DEBUG is 0x7f0a0007. Adding one to a field's value does not, in general, give the next
     * field's value.
     */
    public static final int BOTTOM_END = 0x7f0a0001;
    public static final int BOTTOM_START = 0x7f0a0002;
    public static final int NO_DEBUG = 0x7f0a0007;
    public static final int SHOW_ALL = 0x7f0a0009;
    public static final int SHOW_PATH = 0x7f0a000a;
    public static final int SHOW_PROGRESS = 0x7f0a000b;
    public static final int TOP_END = 0x7f0a000e;
    public static final int TOP_START = 0x7f0a000f;
    public static final int accelerate = 0x7f0a0011;
    public static final int accessibility_action_clickable_span = 0x7f0a0012;
    /**
     * Numeric suffixes compare character by character, not as numbers. After _1 at 0x7f0a0014 come
     * _10 through _19 (0x7f0a0015 to 0x7f0a001e), and only then _2 at 0x7f0a001f. An index cannot
     * be turned into one of these ids by adding it to _0's value: 0x7f0a0013 + 2 is 0x7f0a0015,
     * which is _10, not _2. Any per-index lookup has to list the fields explicitly.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0013;
    public static final int accessibility_custom_action_1 = 0x7f0a0014;
    public static final int accessibility_custom_action_10 = 0x7f0a0015;
    public static final int accessibility_custom_action_11 = 0x7f0a0016;
    public static final int accessibility_custom_action_12 = 0x7f0a0017;
    public static final int accessibility_custom_action_13 = 0x7f0a0018;
    public static final int accessibility_custom_action_14 = 0x7f0a0019;
    public static final int accessibility_custom_action_15 = 0x7f0a001a;
    public static final int accessibility_custom_action_16 = 0x7f0a001b;
    public static final int accessibility_custom_action_17 = 0x7f0a001c;
    public static final int accessibility_custom_action_18 = 0x7f0a001d;
    public static final int accessibility_custom_action_19 = 0x7f0a001e;
    public static final int accessibility_custom_action_2 = 0x7f0a001f;
    public static final int accessibility_custom_action_20 = 0x7f0a0020;
    public static final int accessibility_custom_action_21 = 0x7f0a0021;
    public static final int accessibility_custom_action_22 = 0x7f0a0022;
    public static final int accessibility_custom_action_23 = 0x7f0a0023;
    public static final int accessibility_custom_action_24 = 0x7f0a0024;
    public static final int accessibility_custom_action_25 = 0x7f0a0025;
    public static final int accessibility_custom_action_26 = 0x7f0a0026;
    public static final int accessibility_custom_action_27 = 0x7f0a0027;
    public static final int accessibility_custom_action_28 = 0x7f0a0028;
    public static final int accessibility_custom_action_29 = 0x7f0a0029;
    public static final int accessibility_custom_action_3 = 0x7f0a002a;
    public static final int accessibility_custom_action_30 = 0x7f0a002b;
    public static final int accessibility_custom_action_31 = 0x7f0a002c;
    public static final int accessibility_custom_action_4 = 0x7f0a002d;
    public static final int accessibility_custom_action_5 = 0x7f0a002e;
    public static final int accessibility_custom_action_6 = 0x7f0a002f;
    public static final int accessibility_custom_action_7 = 0x7f0a0030;
    public static final int accessibility_custom_action_8 = 0x7f0a0031;
    /**
     * _9 closes the run of 32 names, _0 through _31. They span 0x7f0a0013 to 0x7f0a0032 with no
     * gaps, since 0x32 − 0x13 + 1 = 0x20 = 32. The block is contiguous, but within it the values
     * follow name order, not the numeric suffix.
     */
    public static final int accessibility_custom_action_9 = 0x7f0a0032;
    /**
     * A name that is a prefix of another sorts first: action_bar (0x7f0a0038) comes before
     * action_bar_activity_content (0x7f0a0039). The run from action_bar to
     * action_mode_close_button is contiguous up to 0x7f0a0047. 0x7f0a0048 is unused before
     * action_text at 0x7f0a0049.
     */
    public static final int action_bar = 0x7f0a0038;
    public static final int action_bar_activity_content = 0x7f0a0039;
    public static final int action_bar_container = 0x7f0a003a;
    public static final int action_bar_root = 0x7f0a003b;
    public static final int action_bar_spinner = 0x7f0a003c;
    public static final int action_bar_subtitle = 0x7f0a003d;
    public static final int action_bar_title = 0x7f0a003e;
    public static final int action_container = 0x7f0a003f;
    public static final int action_context_bar = 0x7f0a0040;
    public static final int action_divider = 0x7f0a0041;
    public static final int action_image = 0x7f0a0042;
    public static final int action_menu_divider = 0x7f0a0043;
    public static final int action_menu_presenter = 0x7f0a0044;
    public static final int action_mode_bar = 0x7f0a0045;
    public static final int action_mode_bar_stub = 0x7f0a0046;
    public static final int action_mode_close_button = 0x7f0a0047;
    public static final int action_text = 0x7f0a0049;
    public static final int actions = 0x7f0a004a;
    public static final int activity_chooser_view_content = 0x7f0a004b;
    /**
     * add follows activity_chooser_view_content because the second characters compare 'c' (99) <
     * 'd' (100). The value then jumps from 0x7f0a004b to 0x7f0a0061, a gap of 22 unused values in
     * this listing.
     */
    public static final int add = 0x7f0a0061;
    public static final int alertTitle = 0x7f0a0075;
    public static final int aligned = 0x7f0a0076;
    /**
     * Inside camel-case names the uppercase letter still decides the order by its code:
     * animateToEnd (0x7f0a0080) precedes animateToStart (0x7f0a0081) because 'E' (69) is below 'S'
     * (83).
     */
    public static final int animateToEnd = 0x7f0a0080;
    public static final int animateToStart = 0x7f0a0081;
    public static final int arc = 0x7f0a009d;
    public static final int asConfigured = 0x7f0a00a3;
    public static final int async = 0x7f0a00a5;
    public static final int auto = 0x7f0a00a7;
    /**
     * autoComplete, autoCompleteToEnd and autoCompleteToStart follow the prefix-first rule: the
     * shorter name takes 0x7f0a00a8, and the two longer ones take 0x7f0a00a9 and 0x7f0a00aa.
     */
    public static final int autoComplete = 0x7f0a00a8;
    public static final int autoCompleteToEnd = 0x7f0a00a9;
    public static final int autoCompleteToStart = 0x7f0a00aa;
    public static final int baseline = 0x7f0a00c1;
    public static final int bg_color_edit = 0x7f0a00d7;
    public static final int black = 0x7f0a00de;
    public static final int blocking = 0x7f0a00e1;
    public static final int bold = 0x7f0a00e5;
    public static final int bottom = 0x7f0a00e6;
    public static final int bounce = 0x7f0a00fd;
    /**
     * All values are distinct, so any set of these fields can serve as case labels in one switch
     * without a duplicate-label compile error. Constant variables are allowed as case labels, and
     * comparing an id against a field with == is exact.
     */
    public static final int btn_confirm = 0x7f0a012e;
    public static final int btn_retry = 0x7f0a0148;
    public static final int btn_retry_close = 0x7f0a0149;
    public static final int btn_viewcomponent_guide = 0x7f0a0159;
    public static final int buttonPanel = 0x7f0a0161;
    public static final int cancel_button = 0x7f0a0177;
    public static final int center = 0x7f0a0184;
    public static final int centerCrop = 0x7f0a0185;
    public static final int centerHorizontal = 0x7f0a0186;
    public static final int centerInside = 0x7f0a0187;
    public static final int centerVertical = 0x7f0a0188;
    public static final int chain = 0x7f0a018b;
    public static final int checkbox = 0x7f0a0190;
    public static final int checked = 0x7f0a0191;
    public static final int chronometer = 0x7f0a0192;
    public static final int circle_center = 0x7f0a0195;
    public static final int clear_text = 0x7f0a0198;
    public static final int clockwise = 0x7f0a019c;
    /**
     * coil3_request_manager falls between clockwise and color. Against clockwise, 'o' (111) is
     * above 'l' (108); against color, 'i' (105) is below 'l' (108). The digit inside the name has
     * no effect on its value.
     */
    public static final int coil3_request_manager = 0x7f0a01a6;
    public static final int color = 0x7f0a01a9;
    public static final int color_edit = 0x7f0a01ab;
    public static final int compress = 0x7f0a01c7;
    public static final int confirm_button = 0x7f0a01cc;
    public static final int container = 0x7f0a01d8;
    public static final int container_color_input = 0x7f0a01e0;
    public static final int container_feature = 0x7f0a01e3;
    public static final int container_main_menu = 0x7f0a01e6;
    public static final int content = 0x7f0a01e9;
    public static final int contentPanel = 0x7f0a01ea;
    public static final int contiguous = 0x7f0a01f4;
    public static final int coordinator = 0x7f0a01f6;
    public static final int cos = 0x7f0a01f7;
    public static final int counterclockwise = 0x7f0a01f8;
    public static final int cradle = 0x7f0a01fa;
    public static final int custom = 0x7f0a0200;
    public static final int customPanel = 0x7f0a0201;
    public static final int cut = 0x7f0a0203;
    public static final int date_picker_actions = 0x7f0a0209;
    public static final int decelerate = 0x7f0a0236;
    public static final int decelerateAndComplete = 0x7f0a0237;
    public static final int decor_content_parent = 0x7f0a0238;
    public static final int default_activity_button = 0x7f0a0239;
    public static final int deltaRelative = 0x7f0a023e;
    public static final int design_bottom_sheet = 0x7f0a0245;
    public static final int design_menu_item_action_area = 0x7f0a0246;
    public static final int design_menu_item_action_area_stub = 0x7f0a0247;
    public static final int design_menu_item_text = 0x7f0a0248;
    public static final int design_navigation_view = 0x7f0a0249;
    public static final int dialog_button = 0x7f0a024c;
    public static final int disjoint = 0x7f0a0260;
    public static final int dragDown = 0x7f0a026d;
    public static final int dragEnd = 0x7f0a026e;
    public static final int dragLeft = 0x7f0a026f;
    public static final int dragRight = 0x7f0a0270;
    public static final int dragStart = 0x7f0a0271;
    public static final int dragUp = 0x7f0a0272;
    public static final int dropdown_menu = 0x7f0a0275;
    public static final int easeIn = 0x7f0a027c;
    public static final int easeInOut = 0x7f0a027d;
    public static final int easeOut = 0x7f0a027e;
    public static final int edge = 0x7f0a0280;
    public static final int edit_query = 0x7f0a0297;
    public static final int edit_text_id = 0x7f0a02a0;
    public static final int elastic = 0x7f0a02ab;
    public static final int embed = 0x7f0a02ad;
    public static final int end = 0x7f0a02af;
    public static final int endToStart = 0x7f0a02b0;
    public static final int equallyDistributedWithResize = 0x7f0a02bc;
    public static final int escape = 0x7f0a02c1;
    public static final int expand_activities_button = 0x7f0a02fe;
    public static final int expanded_menu = 0x7f0a02ff;
    public static final int extrabold = 0x7f0a0303;
    public static final int extralight = 0x7f0a0304;
    public static final int fade = 0x7f0a030d;
    public static final int fill = 0x7f0a0315;
    public static final int filled = 0x7f0a0318;
    public static final int fitCenter = 0x7f0a033c;
    public static final int fitEnd = 0x7f0a033d;
    public static final int fitStart = 0x7f0a033e;
    public static final int fitXY = 0x7f0a0340;
    public static final int fixed = 0x7f0a0341;
    public static final int flip = 0x7f0a0356;
    public static final int floating = 0x7f0a0358;
    public static final int forever = 0x7f0a035c;
    public static final int fragment_container_view_tag = 0x7f0a0361;
    public static final int freemark = 0x7f0a0368;
    public static final int fullscreen_header = 0x7f0a036a;
    public static final int ghost_view = 0x7f0a03d2;
    public static final int ghost_view_holder = 0x7f0a03d3;
    public static final int glide_custom_view_target_tag = 0x7f0a03d7;
    public static final int gone = 0x7f0a03e1;
    public static final int group_divider = 0x7f0a03e8;
    public static final int header_title = 0x7f0a0408;
    public static final int hide_ime_id = 0x7f0a040a;
    public static final int home = 0x7f0a0417;
    public static final int honorRequest = 0x7f0a041a;
    public static final int icon = 0x7f0a0447;
    public static final int icon_group = 0x7f0a0450;
    public static final int icon_viewcomponent_vip = 0x7f0a0459;
    public static final int ignore = 0x7f0a045c;
    public static final int ignoreRequest = 0x7f0a045d;
    public static final int image = 0x7f0a045e;
    public static final int image_content = 0x7f0a0463;
    public static final int indeterminate = 0x7f0a0473;
    public static final int info = 0x7f0a0475;
    public static final int invisible = 0x7f0a0483;
    public static final int inward = 0x7f0a0484;
    public static final int italic = 0x7f0a048e;
    public static final int item_snow_slide_tab_image = 0x7f0a0491;
    public static final int item_snow_slide_tab_menu_icon_vip = 0x7f0a0492;
    public static final int item_snow_slide_tab_menu_progress = 0x7f0a0493;
    public static final int item_snow_slide_tab_menu_text = 0x7f0a0494;
    public static final int item_touch_helper_previous_elevation = 0x7f0a0495;
    public static final int jumpToEnd = 0x7f0a04b4;
    public static final int jumpToStart = 0x7f0a04b5;
    public static final int labeled = 0x7f0a04bb;
    public static final int layout = 0x7f0a04be;
    public static final int left = 0x7f0a04dc;
    public static final int leftToRight = 0x7f0a04dd;
    public static final int legacy = 0x7f0a04e2;
    public static final int light = 0x7f0a04e3;
    /**
     * line1 is 0x7f0a04e8 and line3 is 0x7f0a04e9: consecutive values even though the suffix skips
     * 2. Values reflect only position in the sorted list, not any number inside the name.
     */
    public static final int line1 = 0x7f0a04e8;
    public static final int line3 = 0x7f0a04e9;
    public static final int linear = 0x7f0a04eb;
    public static final int listMode = 0x7f0a04ed;
    public static final int list_item = 0x7f0a04f5;
    /**
     * m3_side_sheet (0x7f0a051d) precedes marquee because '3' (51) is below 'a' (97). Digits sort
     * ahead of every letter.
     */
    public static final int m3_side_sheet = 0x7f0a051d;
    public static final int marquee = 0x7f0a0531;
    public static final int masked = 0x7f0a0533;
    /**
     * matchMax (0x7f0a0534) precedes match_parent (0x7f0a0536) because 'M' (77) is below '_' (95).
     * Both precede material_clock_display because "matc" is below "mate".
     */
    public static final int matchMax = 0x7f0a0534;
    public static final int match_parent = 0x7f0a0536;
    /**
     * The material_ names form one gap-free run from 0x7f0a0537 to 0x7f0a054a, twenty values
     * (0x54a − 0x537 + 1 = 0x14). matrix continues it directly at 0x7f0a054b.
     */
    public static final int material_clock_display = 0x7f0a0537;
    public static final int material_clock_display_and_toggle = 0x7f0a0538;
    public static final int material_clock_face = 0x7f0a0539;
    public static final int material_clock_hand = 0x7f0a053a;
    public static final int material_clock_level = 0x7f0a053b;
    public static final int material_clock_period_am_button = 0x7f0a053c;
    public static final int material_clock_period_pm_button = 0x7f0a053d;
    public static final int material_clock_period_toggle = 0x7f0a053e;
    public static final int material_hour_text_input = 0x7f0a053f;
    public static final int material_hour_tv = 0x7f0a0540;
    public static final int material_label = 0x7f0a0541;
    public static final int material_minute_text_input = 0x7f0a0542;
    public static final int material_minute_tv = 0x7f0a0543;
    public static final int material_textinput_timepicker = 0x7f0a0544;
    public static final int material_timepicker_cancel_button = 0x7f0a0545;
    public static final int material_timepicker_container = 0x7f0a0546;
    public static final int material_timepicker_mode_button = 0x7f0a0547;
    public static final int material_timepicker_ok_button = 0x7f0a0548;
    public static final int material_timepicker_view = 0x7f0a0549;
    public static final int material_value_index = 0x7f0a054a;
    public static final int matrix = 0x7f0a054b;
    public static final int medium = 0x7f0a0550;
    public static final int message = 0x7f0a0555;
    public static final int middle = 0x7f0a0558;
    public static final int mini = 0x7f0a0559;
    public static final int month_grid = 0x7f0a055e;
    public static final int month_navigation_bar = 0x7f0a0560;
    public static final int month_navigation_fragment_toggle = 0x7f0a0561;
    public static final int month_navigation_next = 0x7f0a0562;
    public static final int month_navigation_previous = 0x7f0a0563;
    public static final int month_title = 0x7f0a0564;
    public static final int motion_base = 0x7f0a0568;
    /**
     * The mtrl_ names occupy 0x7f0a056f through 0x7f0a0585, 23 consecutive values (0x585 − 0x56f +
     * 1 = 0x17). multiply then takes 0x7f0a0586.
     */
    public static final int mtrl_anchor_parent = 0x7f0a056f;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a0570;
    public static final int mtrl_calendar_days_of_week = 0x7f0a0571;
    public static final int mtrl_calendar_frame = 0x7f0a0572;
    public static final int mtrl_calendar_main_pane = 0x7f0a0573;
    public static final int mtrl_calendar_months = 0x7f0a0574;
    public static final int mtrl_calendar_selection_frame = 0x7f0a0575;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a0576;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a0577;
    public static final int mtrl_card_checked_layer_id = 0x7f0a0578;
    public static final int mtrl_child_content_container = 0x7f0a0579;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a057a;
    public static final int mtrl_motion_snapshot_view = 0x7f0a057b;
    public static final int mtrl_picker_fullscreen = 0x7f0a057c;
    public static final int mtrl_picker_header = 0x7f0a057d;
    public static final int mtrl_picker_header_selection_text = 0x7f0a057e;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a057f;
    public static final int mtrl_picker_header_toggle = 0x7f0a0580;
    public static final int mtrl_picker_text_input_date = 0x7f0a0581;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a0582;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a0583;
    public static final int mtrl_picker_title_text = 0x7f0a0584;
    public static final int mtrl_view_tag_bottom_padding = 0x7f0a0585;
    public static final int multiply = 0x7f0a0586;
    public static final int navigation_bar_item_active_indicator_view = 0x7f0a0596;
    public static final int navigation_bar_item_icon_container = 0x7f0a0597;
    public static final int navigation_bar_item_icon_view = 0x7f0a0598;
    public static final int navigation_bar_item_labels_group = 0x7f0a0599;
    public static final int navigation_bar_item_large_label_view = 0x7f0a059a;
    public static final int navigation_bar_item_small_label_view = 0x7f0a059b;
    public static final int navigation_header_container = 0x7f0a059c;
    public static final int newmark = 0x7f0a05ae;
    public static final int none = 0x7f0a05b4;
    public static final int normal = 0x7f0a05b6;
    public static final int notification_background = 0x7f0a05b9;
    public static final int notification_main_column = 0x7f0a05bb;
    public static final int notification_main_column_container = 0x7f0a05bc;
    public static final int off = 0x7f0a05be;
    public static final int on = 0x7f0a05c3;
    /**
     * The fourteen open_search_ names run from 0x7f0a05d0 to 0x7f0a05dd without gaps (0x5dd −
     * 0x5d0 + 1 = 14). open_search_bar_text_view comes first because "bar" is below "view".
     */
    public static final int open_search_bar_text_view = 0x7f0a05d0;
    public static final int open_search_view_background = 0x7f0a05d1;
    public static final int open_search_view_clear_button = 0x7f0a05d2;
    public static final int open_search_view_content_container = 0x7f0a05d3;
    public static final int open_search_view_divider = 0x7f0a05d4;
    public static final int open_search_view_dummy_toolbar = 0x7f0a05d5;
    public static final int open_search_view_edit_text = 0x7f0a05d6;
    public static final int open_search_view_header_container = 0x7f0a05d7;
    public static final int open_search_view_root = 0x7f0a05d8;
    public static final int open_search_view_scrim = 0x7f0a05d9;
    public static final int open_search_view_search_prefix = 0x7f0a05da;
    public static final int open_search_view_status_bar_spacer = 0x7f0a05db;
    public static final int open_search_view_toolbar = 0x7f0a05dc;
    public static final int open_search_view_toolbar_container = 0x7f0a05dd;
    public static final int outline = 0x7f0a05e1;
    public static final int outward = 0x7f0a05e2;
    public static final int packed = 0x7f0a05e5;
    public static final int parallax = 0x7f0a05e7;
    public static final int parent = 0x7f0a05e8;
    public static final int parentPanel = 0x7f0a05e9;
    public static final int parentRelative = 0x7f0a05ea;
    public static final int parent_matrix = 0x7f0a05ec;
    public static final int password_toggle = 0x7f0a05ed;
    public static final int path = 0x7f0a05ee;
    public static final int pathRelative = 0x7f0a05ef;
    public static final int percent = 0x7f0a05f6;
    public static final int pin = 0x7f0a0607;
    public static final int position = 0x7f0a060f;
    public static final int postLayout = 0x7f0a0614;
    public static final int pressed = 0x7f0a061b;
    public static final int progress_circular = 0x7f0a062f;
    public static final int progress_horizontal = 0x7f0a0631;
    public static final int radio = 0x7f0a064c;
    public static final int rectangles = 0x7f0a0658;
    public static final int regular = 0x7f0a065f;
    public static final int report_drawn = 0x7f0a0666;
    public static final int resizeIfExceeds = 0x7f0a0675;
    public static final int reverseSawtooth = 0x7f0a0683;
    /**
     * right (0x7f0a0688), rightToLeft (0x7f0a0689) and right_icon (0x7f0a068b) show three ordering
     * rules together: the bare prefix goes first, then 'T' (84), then '_' (95). 0x7f0a068a is left
     * unused.
     */
    public static final int right = 0x7f0a0688;
    public static final int rightToLeft = 0x7f0a0689;
    public static final int right_icon = 0x7f0a068b;
    public static final int right_side = 0x7f0a068c;
    public static final int rounded = 0x7f0a0695;
    public static final int row_index_key = 0x7f0a0696;
    public static final int save_non_transition_alpha = 0x7f0a069a;
    public static final int save_overlay_view = 0x7f0a069b;
    public static final int sawtooth = 0x7f0a069d;
    public static final int scale = 0x7f0a069e;
    public static final int screen = 0x7f0a06a3;
    public static final int scrollIndicatorDown = 0x7f0a06a5;
    public static final int scrollIndicatorUp = 0x7f0a06a6;
    public static final int scrollView = 0x7f0a06a7;
    public static final int scrollable = 0x7f0a06a9;
    public static final int search_badge = 0x7f0a06aa;
    public static final int search_bar = 0x7f0a06ab;
    public static final int search_button = 0x7f0a06af;
    public static final int search_close_btn = 0x7f0a06b0;
    public static final int search_edit_frame = 0x7f0a06b2;
    public static final int search_go_btn = 0x7f0a06b3;
    public static final int search_mag_icon = 0x7f0a06b4;
    public static final int search_plate = 0x7f0a06b5;
    public static final int search_src_text = 0x7f0a06b8;
    public static final int search_voice_btn = 0x7f0a06b9;
    public static final int select_dialog_listview = 0x7f0a06c6;
    public static final int selected = 0x7f0a06c9;
    public static final int selection_type = 0x7f0a06cd;
    public static final int semibold = 0x7f0a06ce;
    public static final int shortcut = 0x7f0a072d;
    public static final int sin = 0x7f0a0736;
    public static final int slide = 0x7f0a073e;
    public static final int snackbar_action = 0x7f0a0748;
    public static final int snackbar_text = 0x7f0a0749;
    public static final int snow_slide_tab_background = 0x7f0a074c;
    public static final int snow_slide_tab_container_tab = 0x7f0a074d;
    public static final int snow_slide_tab_thumb = 0x7f0a074e;
    public static final int space = 0x7f0a0757;
    public static final int spacer = 0x7f0a075c;
    public static final int special_effects_controller_view_tag = 0x7f0a075d;
    public static final int spline = 0x7f0a0763;
    public static final int split_action_bar = 0x7f0a0764;
    public static final int spread = 0x7f0a0766;
    public static final int spread_inside = 0x7f0a0767;
    public static final int square = 0x7f0a0769;
    public static final int src_atop = 0x7f0a076a;
    public static final int src_in = 0x7f0a076b;
    public static final int src_over = 0x7f0a076c;
    public static final int standard = 0x7f0a076d;
    public static final int start = 0x7f0a0770;
    public static final int startHorizontal = 0x7f0a0771;
    public static final int startToEnd = 0x7f0a0772;
    public static final int startVertical = 0x7f0a0773;
    public static final int staticLayout = 0x7f0a0774;
    public static final int staticPostLayout = 0x7f0a0775;
    public static final int stop = 0x7f0a077b;
    public static final int stretch = 0x7f0a0788;
    public static final int submenuarrow = 0x7f0a07ab;
    public static final int submit_area = 0x7f0a07ac;
    public static final int tabMode = 0x7f0a07c7;
    /**
     * The sixteen tag_ names fill 0x7f0a07cb through 0x7f0a07da with no gap (0x7da − 0x7cb + 1 =
     * 16), in alphabetical order of their suffixes.
     */
    public static final int tag_accessibility_actions = 0x7f0a07cb;
    public static final int tag_accessibility_clickable_spans = 0x7f0a07cc;
    public static final int tag_accessibility_heading = 0x7f0a07cd;
    public static final int tag_accessibility_pane_title = 0x7f0a07ce;
    public static final int tag_compat_insets_dispatch = 0x7f0a07cf;
    public static final int tag_on_apply_window_listener = 0x7f0a07d0;
    public static final int tag_on_receive_content_listener = 0x7f0a07d1;
    public static final int tag_on_receive_content_mime_types = 0x7f0a07d2;
    public static final int tag_recycler_prevent_view = 0x7f0a07d3;
    public static final int tag_screen_reader_focusable = 0x7f0a07d4;
    public static final int tag_state_description = 0x7f0a07d5;
    public static final int tag_system_bar_state_monitor = 0x7f0a07d6;
    public static final int tag_transition_group = 0x7f0a07d7;
    public static final int tag_unhandled_key_event_manager = 0x7f0a07d8;
    public static final int tag_unhandled_key_listeners = 0x7f0a07d9;
    public static final int tag_window_insets_animation_callback = 0x7f0a07da;
    /**
     * The text group orders by the fifth character. text has none and comes first at 0x7f0a0830.
     * Then come text2 ('2' = 50), textSpacerNoButtons ('S' = 83), and text_input_end_icon ('_' =
     * 95) at 0x7f0a083d.
     */
    public static final int text = 0x7f0a0830;
    public static final int text2 = 0x7f0a0831;
    public static final int textSpacerNoButtons = 0x7f0a0833;
    public static final int textSpacerNoTitle = 0x7f0a0834;
    public static final int text_input_end_icon = 0x7f0a083d;
    public static final int text_input_error_icon = 0x7f0a083e;
    public static final int text_input_start_icon = 0x7f0a083f;
    public static final int text_retry_description = 0x7f0a0841;
    public static final int text_viewcomponent_title = 0x7f0a0847;
    /**
     * textinput_counter (0x7f0a0848) sorts after every text_ name, including
     * text_viewcomponent_title at 0x7f0a0847, because 'i' (105) is above '_' (95).
     */
    public static final int textinput_counter = 0x7f0a0848;
    public static final int textinput_error = 0x7f0a0849;
    public static final int textinput_helper_text = 0x7f0a084a;
    public static final int textinput_placeholder = 0x7f0a084b;
    public static final int textinput_prefix_text = 0x7f0a084c;
    public static final int textinput_suffix_text = 0x7f0a084d;
    public static final int thin = 0x7f0a0851;
    public static final int thumbnail = 0x7f0a0852;
    public static final int time = 0x7f0a0855;
    public static final int title = 0x7f0a0859;
    public static final int titleDividerNoCustom = 0x7f0a085a;
    public static final int title_template = 0x7f0a085e;
    public static final int top = 0x7f0a086f;
    public static final int topPanel = 0x7f0a0871;
    public static final int touch_outside = 0x7f0a087b;
    public static final int transition_clip = 0x7f0a0889;
    public static final int transition_current_scene = 0x7f0a088a;
    public static final int transition_image_transform = 0x7f0a088b;
    public static final int transition_layout_save = 0x7f0a088d;
    public static final int transition_pause_alpha = 0x7f0a088e;
    public static final int transition_position = 0x7f0a088f;
    public static final int transition_scene_layoutid_cache = 0x7f0a0890;
    public static final int transition_transform = 0x7f0a0891;
    public static final int triangle = 0x7f0a0892;
    public static final int txt_title = 0x7f0a08d2;
    public static final int unchecked = 0x7f0a08d3;
    public static final int uniform = 0x7f0a08db;
    public static final int unlabeled = 0x7f0a08dd;
    public static final int up = 0x7f0a08e1;
    /**
     * The twenty vc_ names are contiguous from 0x7f0a08e7 to 0x7f0a08fa (0x8fa − 0x8e7 + 1 =
     * 0x14).
     */
    public static final int vc_balloon = 0x7f0a08e7;
    public static final int vc_balloon_arrow = 0x7f0a08e8;
    public static final int vc_balloon_bg = 0x7f0a08e9;
    public static final int vc_balloon_card = 0x7f0a08ea;
    public static final int vc_balloon_content = 0x7f0a08eb;
    public static final int vc_balloon_wrapper = 0x7f0a08ec;
    public static final int vc_check_button = 0x7f0a08ed;
    public static final int vc_glass_background = 0x7f0a08ee;
    public static final int vc_glass_texture_view = 0x7f0a08ef;
    public static final int vc_icon = 0x7f0a08f0;
    public static final int vc_image_balloon_image = 0x7f0a08f1;
    public static final int vc_label = 0x7f0a08f2;
    public static final int vc_list_video_effect_frame = 0x7f0a08f3;
    public static final int vc_list_video_trim_frame = 0x7f0a08f4;
    public static final int vc_text_balloon_text = 0x7f0a08f5;
    public static final int vc_text_banner_icon = 0x7f0a08f6;
    public static final int vc_text_banner_text = 0x7f0a08f7;
    public static final int vc_video_play_bar_btn = 0x7f0a08f8;
    public static final int vc_video_play_time_bar = 0x7f0a08f9;
    public static final int vc_video_play_time_text = 0x7f0a08fa;
    public static final int view_color_hue_slider = 0x7f0a0913;
    public static final int view_color_saturation = 0x7f0a0914;
    public static final int view_offset_helper = 0x7f0a0918;
    public static final int view_outside = 0x7f0a0919;
    /**
     * view_tree_disjoint_parent through view_tree_view_model_store_owner take the five consecutive
     * values 0x7f0a091f to 0x7f0a0923. They sort among themselves by the word after view_tree_.
     */
    public static final int view_tree_disjoint_parent = 0x7f0a091f;
    public static final int view_tree_lifecycle_owner = 0x7f0a0920;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a0921;
    public static final int view_tree_saved_state_registry_owner = 0x7f0a0922;
    public static final int view_tree_view_model_store_owner = 0x7f0a0923;
    public static final int vipmark = 0x7f0a0937;
    public static final int visible = 0x7f0a0938;
    public static final int visible_removing_fragment_view_tag = 0x7f0a0939;
    public static final int with_icon = 0x7f0a0947;
    public static final int withinBounds = 0x7f0a0948;
    /**
     * wrap, wrapEach and wrap_content take 0x7f0a0949, 0x7f0a094a and 0x7f0a094b. The bare prefix
     * goes first, and 'E' (69) comes before '_' (95).
     */
    public static final int wrap = 0x7f0a0949;
    public static final int wrapEach = 0x7f0a094a;
    /**
     * 0x7f0a094b is the largest value in the class. Every value is below 0x80000000, so all of
     * them are positive when read as a Java int, and none is zero.
     */
    public static final int wrap_content = 0x7f0a094b;

    /**
     * The constructor is private and nothing in the class calls it, so no instance is ever
     * created. Every member is a static constant reached through the class name.
     */
    private R$id() {
    }
}
