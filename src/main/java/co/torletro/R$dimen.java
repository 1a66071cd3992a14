/*
 * Holds the integer IDs that name the app's dimension resources, one `public static final int` per
 * resource. Every value shares the upper half 0x7f0e, and the lower half counts up from 0x0000.
 * Code elsewhere passes these IDs to the resource system to look up the real size; no value here
 * is a size itself. The class keeps no state and calls nothing, so nothing has to happen in any
 * order before its fields are read.
 */
package co.torletro;

/**
 * Only static constants are read from this class. Java treats each one as a constant variable, so
 * code that uses it keeps a copy of the number from its own build. If a number here changes and
 * that code is not rebuilt, it still uses the old number.
 */
public final class R$dimen {
    /**
     * The first entry has low half 0x0000. From here each line adds one, so the low half equals
     * the entry's position in the list, counting from zero.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0e0000;
    public static final int abc_action_bar_default_height_material = 0x7f0e0001;
    public static final int abc_action_bar_default_padding_material = 0x7f0e0002;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0e0003;
    public static final int abc_action_bar_navigation_padding_start_material = 0x7f0e0004;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0e0005;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0e0006;
    public static final int abc_action_bar_progress_bar_size = 0x7f0e0007;
    public static final int abc_action_bar_stacked_max_height = 0x7f0e0008;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0e0009;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0e000a;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0e000b;
    public static final int abc_action_button_min_height_material = 0x7f0e000c;
    public static final int abc_action_button_min_width_material = 0x7f0e000d;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0e000e;
    public static final int abc_alert_dialog_button_bar_height = 0x7f0e000f;
    public static final int abc_button_inset_horizontal_material = 0x7f0e0010;
    public static final int abc_button_inset_vertical_material = 0x7f0e0011;
    public static final int abc_button_padding_horizontal_material = 0x7f0e0012;
    public static final int abc_button_padding_vertical_material = 0x7f0e0013;
    public static final int abc_config_prefDialogWidth = 0x7f0e0014;
    public static final int abc_control_corner_material = 0x7f0e0015;
    public static final int abc_control_inset_material = 0x7f0e0016;
    public static final int abc_control_padding_material = 0x7f0e0017;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f0e0018;
    public static final int abc_dialog_min_width_major = 0x7f0e0019;
    public static final int abc_dialog_min_width_minor = 0x7f0e001a;
    public static final int abc_dialog_padding_material = 0x7f0e001b;
    public static final int abc_dialog_padding_top_material = 0x7f0e001c;
    /**
     * Both alpha-named entries are still dimension IDs like their neighbours. The int names a
     * resource to look up, not the alpha amount.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f0e001d;
    public static final int abc_disabled_alpha_material_light = 0x7f0e001e;
    public static final int abc_dropdownitem_icon_width = 0x7f0e001f;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0e0020;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0e0021;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0e0022;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0e0023;
    public static final int abc_edit_text_inset_top_material = 0x7f0e0024;
    public static final int abc_floating_window_z = 0x7f0e0025;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0e0026;
    public static final int abc_panel_menu_list_width = 0x7f0e0027;
    public static final int abc_search_view_preferred_width = 0x7f0e0028;
    public static final int abc_search_view_text_min_width = 0x7f0e0029;
    public static final int abc_switch_padding = 0x7f0e002a;
    /**
     * The text size entries hold consecutive IDs, 0x2b through 0x3b, in name order. Two names
     * holding the same number would make both look up one resource, so every low half must stay
     * distinct.
     */
    public static final int abc_text_size_body_1_material = 0x7f0e002b;
    public static final int abc_text_size_body_2_material = 0x7f0e002c;
    public static final int abc_text_size_button_material = 0x7f0e002d;
    public static final int abc_text_size_caption_material = 0x7f0e002e;
    public static final int abc_text_size_display_1_material = 0x7f0e002f;
    public static final int abc_text_size_display_2_material = 0x7f0e0030;
    public static final int abc_text_size_display_3_material = 0x7f0e0031;
    public static final int abc_text_size_display_4_material = 0x7f0e0032;
    public static final int abc_text_size_headline_material = 0x7f0e0033;
    public static final int abc_text_size_large_material = 0x7f0e0034;
    public static final int abc_text_size_medium_material = 0x7f0e0035;
    public static final int abc_text_size_menu_material = 0x7f0e0036;
    public static final int abc_text_size_small_material = 0x7f0e0037;
    public static final int abc_text_size_subhead_material = 0x7f0e0038;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0e0039;
    public static final int abc_text_size_title_material = 0x7f0e003a;
    public static final int abc_text_size_title_material_toolbar = 0x7f0e003b;
    /**
     * Worked example: this line is the sixty-first entry, so its position is 60. That is 0x3c,
     * which matches the low half 0x003c.
     */
    public static final int avatar_large_size = 0x7f0e003c;
    public static final int avatar_margin = 0x7f0e003d;
    public static final int avatar_size = 0x7f0e003e;
    public static final int avatar_stroke = 0x7f0e003f;
    public static final int bundle_cover_thumb = 0x7f0e0040;
    public static final int button_elevation_material = 0x7f0e0041;
    public static final int button_inset_horizontal_material = 0x7f0e0042;
    public static final int button_inset_vertical_material = 0x7f0e0043;
    public static final int button_padding_horizontal_material = 0x7f0e0044;
    public static final int button_padding_vertical_material = 0x7f0e0045;
    public static final int button_pressed_z_material = 0x7f0e0046;
    public static final int cardview_compat_inset_shadow = 0x7f0e0047;
    public static final int cardview_default_elevation = 0x7f0e0048;
    public static final int cardview_default_radius = 0x7f0e0049;
    public static final int chip_avatar_size = 0x7f0e004a;
    public static final int code_margin = 0x7f0e004b;
    public static final int comment_box_height = 0x7f0e004c;
    public static final int control_corner_material = 0x7f0e004d;
    public static final int control_inset_material = 0x7f0e004e;
    public static final int control_padding_material = 0x7f0e004f;
    public static final int dialog_fixed_height_major = 0x7f0e0050;
    public static final int dialog_fixed_height_minor = 0x7f0e0051;
    public static final int dialog_fixed_width_major = 0x7f0e0052;
    public static final int dialog_fixed_width_minor = 0x7f0e0053;
    public static final int disabled_alpha_material_dark = 0x7f0e0054;
    public static final int disabled_alpha_material_light = 0x7f0e0055;
    public static final int key_line_1 = 0x7f0e0056;
    public static final int key_line_2 = 0x7f0e0057;
    public static final int missing_avatar_border = 0x7f0e0058;
    public static final int photo_picker_header_text = 0x7f0e0059;
    /**
     * The sb__ group shares a prefix with the sb__ entries in R$drawable. The two sets are still
     * different IDs, because the upper half is 0x7f0e here and 0x7f02 there.
     */
    public static final int sb__bg_corner_radius = 0x7f0e005a;
    public static final int sb__offset = 0x7f0e005b;
    public static final int sb__text_padding_bottom = 0x7f0e005c;
    public static final int sb__text_padding_left = 0x7f0e005d;
    public static final int sb__text_padding_right = 0x7f0e005e;
    public static final int sb__text_padding_top = 0x7f0e005f;
    public static final int sb__text_size = 0x7f0e0060;
    /**
     * With low half 0x61, or 97, this entry is the last one listed in name order. The IDs after it
     * continue the count.
     */
    public static final int toolbar_elevation = 0x7f0e0061;
    /**
     * This entry and the next break the name order and are also swapped with each other.
     * sb__max_width takes 0x62, the next free number after 0x61, and sb__min_width takes 0x63. The
     * order of fields does not matter, only that the values stay unique. The full set is 100 IDs,
     * 0x00 through 0x63.
     */
    public static final int sb__min_width = 0x7f0e0063;
    public static final int sb__max_width = 0x7f0e0062;

    /**
     * The no-argument constructor does nothing; the fields are static, so no instance is needed to
     * read them.
     */
    public R$dimen() {
    }
}
