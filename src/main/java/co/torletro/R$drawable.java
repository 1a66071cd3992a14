/*
 * Holds the integer IDs that name the app's drawable resources, one `public static final int`
 * each. Every value has the upper half 0x7f02, which separates it from the 0x7f0e dimension IDs in
 * R$dimen, and the lower half counts up from 0x0000 in name order. There are 203 entries, 0x00
 * through 0xca, with no gaps. Callers pass an ID to the resource system to get the image or shape.
 * Names that differ only by a suffix, such as _normal and _pressed, still get separate, unrelated
 * numbers.
 */
package co.torletro;

/**
 * The fields are constant variables, so any code that reads them has the number copied in when it
 * is built. If an ID changes here, that code must be rebuilt too, or it will keep looking up the
 * old resource. The type has no state and no behaviour beyond these constants.
 */
public final class R$drawable {
    /**
     * The entry at position zero has low half 0x0000. From here the low half always equals the
     * line's position in the list, which makes it possible to check any ID by counting.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;
    public static final int abc_btn_borderless_material = 0x7f020001;
    public static final int abc_btn_check_material = 0x7f020002;
    /**
     * This entry and the next differ only by a numeric suffix and get the consecutive IDs 0x03 and
     * 0x04. Nothing in the number links them, so code that uses both must name each one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f020003;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f020004;
    public static final int abc_btn_default_mtrl_shape = 0x7f020005;
    public static final int abc_btn_radio_material = 0x7f020006;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020007;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020008;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 0x7f020009;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000a;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000c;
    public static final int abc_cab_background_internal_bg = 0x7f02000d;
    public static final int abc_cab_background_top_material = 0x7f02000e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f02000f;
    public static final int abc_dialog_material_background_dark = 0x7f020010;
    public static final int abc_dialog_material_background_light = 0x7f020011;
    public static final int abc_edit_text_material = 0x7f020012;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020013;
    public static final int abc_ic_clear_mtrl_alpha = 0x7f020014;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f020015;
    public static final int abc_ic_go_search_api_mtrl_alpha = 0x7f020016;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f020017;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f020018;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f020019;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f02001b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f02001c;
    public static final int abc_ic_search_api_mtrl_alpha = 0x7f02001d;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 0x7f02001e;
    public static final int abc_item_background_holo_dark = 0x7f02001f;
    public static final int abc_item_background_holo_light = 0x7f020020;
    public static final int abc_list_divider_mtrl_alpha = 0x7f020021;
    public static final int abc_list_focused_holo = 0x7f020022;
    public static final int abc_list_longpressed_holo = 0x7f020023;
    public static final int abc_list_pressed_holo_dark = 0x7f020024;
    public static final int abc_list_pressed_holo_light = 0x7f020025;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f020026;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f020027;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f020028;
    public static final int abc_list_selector_disabled_holo_light = 0x7f020029;
    public static final int abc_list_selector_holo_dark = 0x7f02002a;
    public static final int abc_list_selector_holo_light = 0x7f02002b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f02002c;
    public static final int abc_popup_background_mtrl_mult = 0x7f02002d;
    public static final int abc_ratingbar_full_material = 0x7f02002e;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f02002f;
    public static final int abc_spinner_textfield_background_material = 0x7f020030;
    public static final int abc_switch_thumb_material = 0x7f020031;
    public static final int abc_switch_track_mtrl_alpha = 0x7f020032;
    public static final int abc_tab_indicator_material = 0x7f020033;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f020034;
    public static final int abc_text_cursor_mtrl_alpha = 0x7f020035;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f020036;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f020037;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020038;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020039;
    /**
     * The abc_ block ends here at 0x3a, so it holds 59 IDs, 0x00 through 0x3a.
     */
    public static final int abc_textfield_search_material = 0x7f02003a;
    /**
     * After the abc_ block the list continues in name order with no gap. This entry takes 0x3b,
     * one past the last abc_ ID.
     */
    public static final int activity_badge = 0x7f02003b;
    public static final int activity_item_selector = 0x7f02003c;
    public static final int add_photos = 0x7f02003d;
    public static final int borderless_button = 0x7f02003e;
    public static final int bottom_bar_shadow = 0x7f02003f;
    public static final int btn_default_material_accent = 0x7f020040;
    public static final int btn_default_material_primary = 0x7f020041;
    public static final int bundle_cover_placeholder = 0x7f020042;
    public static final int bundle_item = 0x7f020043;
    public static final int bundle_logo = 0x7f020044;
    public static final int bundle_new_photos = 0x7f020045;
    public static final int bundle_new_suggestions = 0x7f020046;
    public static final int bundle_new_suggestions_normal = 0x7f020047;
    public static final int bundle_new_suggestions_pressed = 0x7f020048;
    public static final int bundle_photo_item = 0x7f020049;
    public static final int bundle_photo_placeholder = 0x7f02004a;
    public static final int button_sign_in = 0x7f02004b;
    public static final int chip_background = 0x7f02004c;
    public static final int chip_left_background = 0x7f02004d;
    /**
     * This block of 41 entries, 0x4e through 0x76, shares one long prefix. Several names come in
     * sets, such as a base image with _faded, _insets and _states forms. Each form is its own ID,
     * so replacing one does not change the others.
     */
    public static final int com_mixpanel_android_arrowleft = 0x7f02004e;
    public static final int com_mixpanel_android_arrowleft_faded = 0x7f02004f;
    public static final int com_mixpanel_android_arrowleft_insets = 0x7f020050;
    public static final int com_mixpanel_android_arrowleft_states = 0x7f020051;
    public static final int com_mixpanel_android_arrowright = 0x7f020052;
    public static final int com_mixpanel_android_arrowright_faded = 0x7f020053;
    public static final int com_mixpanel_android_arrowright_insets = 0x7f020054;
    public static final int com_mixpanel_android_arrowright_states = 0x7f020055;
    public static final int com_mixpanel_android_checkmark = 0x7f020056;
    public static final int com_mixpanel_android_checkmark_states = 0x7f020057;
    public static final int com_mixpanel_android_choice_first_states = 0x7f020058;
    public static final int com_mixpanel_android_choice_last_states = 0x7f020059;
    public static final int com_mixpanel_android_choice_middle_states = 0x7f02005a;
    public static final int com_mixpanel_android_close = 0x7f02005b;
    public static final int com_mixpanel_android_cta_button = 0x7f02005c;
    public static final int com_mixpanel_android_cta_button_highlight = 0x7f02005d;
    public static final int com_mixpanel_android_ic_bell = 0x7f02005e;
    public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f02005f;
    public static final int com_mixpanel_android_ic_coin = 0x7f020060;
    public static final int com_mixpanel_android_ic_flag = 0x7f020061;
    public static final int com_mixpanel_android_ic_gear = 0x7f020062;
    public static final int com_mixpanel_android_ic_inbox = 0x7f020063;
    public static final int com_mixpanel_android_ic_megaphone = 0x7f020064;
    public static final int com_mixpanel_android_ic_phone = 0x7f020065;
    public static final int com_mixpanel_android_ic_rocket = 0x7f020066;
    public static final int com_mixpanel_android_ic_sale_tag = 0x7f020067;
    public static final int com_mixpanel_android_ic_sync = 0x7f020068;
    public static final int com_mixpanel_android_ic_trophy = 0x7f020069;
    public static final int com_mixpanel_android_ic_vip = 0x7f02006a;
    public static final int com_mixpanel_android_ic_warning = 0x7f02006b;
    public static final int com_mixpanel_android_logo = 0x7f02006c;
    public static final int com_mixpanel_android_nocolor_list = 0x7f02006d;
    public static final int com_mixpanel_android_rounded_bottom = 0x7f02006e;
    public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f02006f;
    public static final int com_mixpanel_android_rounded_top = 0x7f020070;
    public static final int com_mixpanel_android_rounded_top_selected = 0x7f020071;
    public static final int com_mixpanel_android_square = 0x7f020072;
    public static final int com_mixpanel_android_square_dropshadow = 0x7f020073;
    public static final int com_mixpanel_android_square_nodropshadow = 0x7f020074;
    public static final int com_mixpanel_android_square_selected = 0x7f020075;
    public static final int com_mixpanel_android_text_answer_border = 0x7f020076;
    /**
     * The list returns to the app's own short names here at 0x77, still in order.
     */
    public static final int comment_box_shadow = 0x7f020077;
    public static final int comment_header_gradient = 0x7f020078;
    public static final int common_full_open_on_phone = 0x7f020079;
    public static final int common_ic_googleplayservices = 0x7f02007a;
    /**
     * The common_signin_btn_ entries cover icon and text forms across dark and light and several
     * states. They take the 24 consecutive IDs 0x7b through 0x92. A caller choosing between dark
     * and light must pick the matching name, because the numbers carry no theme.
     */
    public static final int common_signin_btn_icon_dark = 0x7f02007b;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f02007c;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02007d;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02007e;
    public static final int common_signin_btn_icon_disabled_light = 0x7f02007f;
    public static final int common_signin_btn_icon_focus_dark = 0x7f020080;
    public static final int common_signin_btn_icon_focus_light = 0x7f020081;
    public static final int common_signin_btn_icon_light = 0x7f020082;
    public static final int common_signin_btn_icon_normal_dark = 0x7f020083;
    public static final int common_signin_btn_icon_normal_light = 0x7f020084;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f020085;
    public static final int common_signin_btn_icon_pressed_light = 0x7f020086;
    public static final int common_signin_btn_text_dark = 0x7f020087;
    public static final int common_signin_btn_text_disabled_dark = 0x7f020088;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020089;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f02008a;
    public static final int common_signin_btn_text_disabled_light = 0x7f02008b;
    public static final int common_signin_btn_text_focus_dark = 0x7f02008c;
    public static final int common_signin_btn_text_focus_light = 0x7f02008d;
    public static final int common_signin_btn_text_light = 0x7f02008e;
    public static final int common_signin_btn_text_normal_dark = 0x7f02008f;
    public static final int common_signin_btn_text_normal_light = 0x7f020090;
    public static final int common_signin_btn_text_pressed_dark = 0x7f020091;
    public static final int common_signin_btn_text_pressed_light = 0x7f020092;
    public static final int contact_bundle_user = 0x7f020093;
    public static final int cover_error = 0x7f020094;
    /**
     * The ic_ entries run from 0x95 to 0xb5, with action icons first because of name order.
     */
    public static final int ic_action_action_search = 0x7f020095;
    public static final int ic_action_activity = 0x7f020096;
    public static final int ic_action_activity_active = 0x7f020097;
    public static final int ic_action_activity_clear = 0x7f020098;
    public static final int ic_action_content_add = 0x7f020099;
    public static final int ic_action_content_send = 0x7f02009a;
    public static final int ic_action_editor_mode_edit = 0x7f02009b;
    public static final int ic_action_navigation_check = 0x7f02009c;
    public static final int ic_action_social_share = 0x7f02009d;
    public static final int ic_bundle_user = 0x7f02009e;
    public static final int ic_communication_phone = 0x7f02009f;
    public static final int ic_content_send = 0x7f0200a0;
    /**
     * The send icon has disabled, normal and pressed forms at 0xa1 through 0xa3, next to the base
     * ID 0xa0. Any relation between them is held by the resources themselves, not by these
     * numbers.
     */
    public static final int ic_content_send_disabled = 0x7f0200a1;
    public static final int ic_content_send_normal = 0x7f0200a2;
    public static final int ic_content_send_pressed = 0x7f0200a3;
    public static final int ic_edit_profile_picture = 0x7f0200a4;
    public static final int ic_image_edit = 0x7f0200a5;
    /**
     * The like icon has five IDs, 0xa6 through 0xaa, among them clear and filled forms plus
     * _vector forms of each. Callers must use the specific name they need.
     */
    public static final int ic_like = 0x7f0200a6;
    public static final int ic_like_clear = 0x7f0200a7;
    public static final int ic_like_clear_vector = 0x7f0200a8;
    public static final int ic_like_filled = 0x7f0200a9;
    public static final int ic_like_filled_vector = 0x7f0200aa;
    /**
     * The overflow icon follows the same pattern: a base ID 0xab with normal and pressed forms at
     * 0xac and 0xad.
     */
    public static final int ic_navigation_more_vert = 0x7f0200ab;
    public static final int ic_navigation_more_vert_normal = 0x7f0200ac;
    public static final int ic_navigation_more_vert_pressed = 0x7f0200ad;
    public static final int ic_no_cover = 0x7f0200ae;
    public static final int ic_plusone_medium_off_client = 0x7f0200af;
    public static final int ic_plusone_small_off_client = 0x7f0200b0;
    public static final int ic_plusone_standard_off_client = 0x7f0200b1;
    public static final int ic_plusone_tall_off_client = 0x7f0200b2;
    public static final int ic_social_person_add = 0x7f0200b3;
    public static final int ic_social_share = 0x7f0200b4;
    public static final int ic_stat_bundle_icon = 0x7f0200b5;
    public static final int icon_arrow = 0x7f0200b6;
    public static final int invite_balloon = 0x7f0200b7;
    public static final int item_selector = 0x7f0200b8;
    public static final int missing_avatar = 0x7f0200b9;
    public static final int missing_avatar_chip = 0x7f0200ba;
    public static final int new_photo_indicator = 0x7f0200bb;
    public static final int onboarding_button = 0x7f0200bc;
    public static final int onboarding_button_accent = 0x7f0200bd;
    public static final int photo_check_clear = 0x7f0200be;
    public static final int photo_check_selected = 0x7f0200bf;
    public static final int profile_edit_avatar_overlay = 0x7f0200c0;
    /**
     * These sb__ drawables share a prefix with the sb__ dimensions in R$dimen. Their IDs are 0xc1
     * and 0xc2 under 0x7f02, so they never equal the dimension IDs.
     */
    public static final int sb__bg = 0x7f0200c1;
    public static final int sb__btn_bg = 0x7f0200c2;
    public static final int share_cover_placeholder = 0x7f0200c3;
    public static final int share_create_bundle = 0x7f0200c4;
    public static final int swirl_pattern = 0x7f0200c5;
    public static final int toolbar_shadow = 0x7f0200c6;
    public static final int top_shadow = 0x7f0200c7;
    /**
     * Worked example: this entry is at position 200, which is 0xc8, matching its low half 0x00c8.
     */
    public static final int wear = 0x7f0200c8;
    public static final int white_radius = 0x7f0200c9;
    /**
     * This is the last ID, 0xca, or 202. That gives 203 drawables in total; a new one would take
     * 0xcb.
     */
    public static final int window_background = 0x7f0200ca;

    /**
     * The empty constructor is the only member that is not static. Reading the IDs never requires
     * an instance.
     */
    public R$drawable() {
    }
}
