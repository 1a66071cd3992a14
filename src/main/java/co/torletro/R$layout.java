/*
 * Holds ids for layout resources, the keys passed when inflating a view hierarchy. Each field is a
 * constant int whose value is copied into calling classes when they compile, so callers must be
 * rebuilt to see a change. Values share the upper half 0x7f04 and, unlike R$id, rise in the same
 * order as the names, one step per field.
 */
package co.torletro;

/**
 * Being final with only constant fields, the class cannot be extended, and its ids can serve as
 * case labels.
 */
public final class R$layout {
     /**
      * Values start at 0x7f040000 here and each later field adds exactly 1, ending at 0x7f040050
      * with view_verification_code, so the class holds 81 layout ids.
      */
     public static final int abc_action_bar_title_item = 0x7f040000;
     public static final int abc_action_bar_up_container = 0x7f040001;
     public static final int abc_action_bar_view_list_nav_layout = 0x7f040002;
     public static final int abc_action_menu_item_layout = 0x7f040003;
     public static final int abc_action_menu_layout = 0x7f040004;
     public static final int abc_action_mode_bar = 0x7f040005;
     public static final int abc_action_mode_close_item_material = 0x7f040006;
     public static final int abc_activity_chooser_view = 0x7f040007;
     public static final int abc_activity_chooser_view_list_item = 0x7f040008;
     public static final int abc_alert_dialog_material = 0x7f040009;
     public static final int abc_dialog_title_material = 0x7f04000a;
     public static final int abc_expanded_menu_layout = 0x7f04000b;
     public static final int abc_list_menu_item_checkbox = 0x7f04000c;
     public static final int abc_list_menu_item_icon = 0x7f04000d;
     public static final int abc_list_menu_item_layout = 0x7f04000e;
     public static final int abc_list_menu_item_radio = 0x7f04000f;
     public static final int abc_popup_menu_item_layout = 0x7f040010;
     public static final int abc_screen_content_include = 0x7f040011;
     public static final int abc_screen_simple = 0x7f040012;
     public static final int abc_screen_simple_overlay_action_mode = 0x7f040013;
     public static final int abc_screen_toolbar = 0x7f040014;
     public static final int abc_search_dropdown_item_icons_2line = 0x7f040015;
     public static final int abc_search_view = 0x7f040016;
     public static final int abc_select_dialog_material = 0x7f040017;
     public static final int abc_simple_dropdown_hint = 0x7f040018;
     /**
      * 0x7f040019 ends in 0x19, or 25, so activity_bundle_photos is the 26th field, directly after
      * the 25 abc_ layouts at offsets 0 to 24.
      */
     public static final int activity_bundle_photos = 0x7f040019;
     public static final int activity_main = 0x7f04001a;
     public static final int activity_profile = 0x7f04001b;
     /**
      * The four activity_single_fragment ids, 0x7f04001c to 0x7f04001f, name four distinct
      * layouts; the shared prefix creates no link between them in code, since each is an unrelated
      * int.
      */
     public static final int activity_single_fragment = 0x7f04001c;
     public static final int activity_single_fragment_toolbar = 0x7f04001d;
     public static final int activity_single_fragment_toolbar_key_line_2 = 0x7f04001e;
     public static final int activity_single_fragment_toolbar_overlay = 0x7f04001f;
     public static final int chip_contact = 0x7f040020;
     /**
      * The seven com_mixpanel_android_ layouts occupy 0x7f040021 to 0x7f040027, between
      * chip_contact and dialog_create_bundle.
      */
     public static final int com_mixpanel_android_activity_notification_full = 0x7f040021;
     public static final int com_mixpanel_android_activity_notification_mini = 0x7f040022;
     public static final int com_mixpanel_android_activity_survey = 0x7f040023;
     public static final int com_mixpanel_android_first_choice_answer = 0x7f040024;
     public static final int com_mixpanel_android_last_choice_answer = 0x7f040025;
     public static final int com_mixpanel_android_middle_choice_answer = 0x7f040026;
     public static final int com_mixpanel_android_question_card = 0x7f040027;
     public static final int dialog_create_bundle = 0x7f040028;
     public static final int dialog_update_title = 0x7f040029;
     /**
      * The seventeen fragment_ layouts run from 0x7f04002a to 0x7f04003a; with upper half 0x7f04
      * they cannot equal any R$id value, which all use 0x7f0f.
      */
     public static final int fragment_activity = 0x7f04002a;
     public static final int fragment_bundle_detail = 0x7f04002b;
     public static final int fragment_bundle_photo = 0x7f04002c;
     public static final int fragment_bundles = 0x7f04002d;
     public static final int fragment_contacts = 0x7f04002e;
     public static final int fragment_country_prefix_list = 0x7f04002f;
     public static final int fragment_enter_otp_code = 0x7f040030;
     public static final int fragment_image = 0x7f040031;
     public static final int fragment_invite_others = 0x7f040032;
     public static final int fragment_login = 0x7f040033;
     public static final int fragment_manage_bundle = 0x7f040034;
     public static final int fragment_pick_bundle_photo = 0x7f040035;
     public static final int fragment_pick_photos = 0x7f040036;
     public static final int fragment_profile = 0x7f040037;
     public static final int fragment_share_bundle_link = 0x7f040038;
     public static final int fragment_signup = 0x7f040039;
     public static final int fragment_verify_phone = 0x7f04003a;
     public static final int include_photo_previews = 0x7f04003b;
     /**
      * The fourteen item_ layouts fill 0x7f04003c to 0x7f040049, so item_profile_edit, the last of
      * them, sits at offset 73.
      */
     public static final int item_activity_photo = 0x7f04003c;
     public static final int item_bundle_cover = 0x7f04003d;
     public static final int item_bundle_detail_cover = 0x7f04003e;
     public static final int item_bundle_friend = 0x7f04003f;
     public static final int item_bundle_photo = 0x7f040040;
     public static final int item_bundle_share_list = 0x7f040041;
     public static final int item_comment = 0x7f040042;
     public static final int item_comments_header = 0x7f040043;
     public static final int item_contact = 0x7f040044;
     public static final int item_country_header = 0x7f040045;
     public static final int item_country_prefix = 0x7f040046;
     public static final int item_pick_photo_header = 0x7f040047;
     public static final int item_profile = 0x7f040048;
     public static final int item_profile_edit = 0x7f040049;
     public static final int sb__template = 0x7f04004a;
     public static final int select_dialog_item_material = 0x7f04004b;
     public static final int select_dialog_multichoice_material = 0x7f04004c;
     public static final int select_dialog_singlechoice_material = 0x7f04004d;
     public static final int support_simple_spinner_dropdown_item = 0x7f04004e;
     public static final int view_activity = 0x7f04004f;
     public static final int view_verification_code = 0x7f040050;

    /**
     * Nothing is initialised; the class has no instance fields.
     */
    public R$layout() {
    }
}
