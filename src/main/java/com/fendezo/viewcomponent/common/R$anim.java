/*
 * Holds the integer IDs under which the Android resource system finds animation and interpolator
 * resources, as one public static final int per resource name on a class that is never
 * instantiated. Each value has to match the app's compiled resource table. A value changed by hand
 * here would point at a different resource or at none. Names run in alphabetical order and their
 * IDs rise in that same order.
 */
package com.fendezo.viewcomponent.common;

public final class R$anim {
    /**
     * These fields are static final ints set from literals, so javac copies the value into every
     * class that reads them. A reference such as R$anim.abc_fade_in becomes the literal 0x7f010000
     * in the caller, so a change here reaches no caller until that caller is recompiled.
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
     * The IDs are not consecutive. abc_tooltip_exit ends at 0x7f01000b and this entry starts at
     * 0x7f010011, so no code should derive one ID by adding an offset to another.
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
    /**
     * Every value in this class begins 0x7f01, while R$drawable's begin 0x7f08, so an animation ID
     * never equals a drawable ID even though the compiler sees both as plain ints.
     */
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
     * The private constructor and the final class leave the static fields as the only way to use
     * this class.
     */
    private R$anim() {
    }
}
