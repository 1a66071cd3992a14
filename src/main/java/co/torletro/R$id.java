/*
 * Holds int identifiers for views, menu items and option values, each a public static final int
 * that other code passes wherever an id is expected, such as a view lookup or a comparison against
 * a clicked item's id. Each initializer is a constant expression, so the Java compiler copies the
 * value into every class that reads the field, and a changed value only reaches callers that are
 * recompiled with it. Fields are declared in name order, not value order, and every value here
 * shares the upper half 0x7f0f. The class has no instance state and no behavior beyond its default
 * constructor.
 */
package co.torletro;

/**
 * Being final, the class cannot be subclassed, and since each field is a constant variable,
 * callers may use these ids as case labels in a switch, for example when dispatching on a clicked
 * view's id.
 */
public final class R$id {
     /**
      * Values do not follow name order: action_bar holds 0x7f0f0053 while the next field,
      * action_bar_activity_content, holds 0x7f0f0000, the smallest value possible with this
      * class's shared upper half; callers must refer to ids by field, never by position.
      */
     public static final int action_bar = 0x7f0f0053;
     public static final int action_bar_activity_content = 0x7f0f0000;
     public static final int action_bar_container = 0x7f0f0052;
     public static final int action_bar_root = 0x7f0f004e;
     public static final int action_bar_spinner = 0x7f0f0001;
     public static final int action_bar_subtitle = 0x7f0f0037;
     public static final int action_bar_title = 0x7f0f0036;
     public static final int action_context_bar = 0x7f0f0054;
     public static final int action_menu_divider = 0x7f0f0002;
     public static final int action_menu_presenter = 0x7f0f0003;
     public static final int action_mode_bar = 0x7f0f0050;
     public static final int action_mode_bar_stub = 0x7f0f004f;
     public static final int action_mode_close_button = 0x7f0f0038;
     public static final int activity_chooser_view_content = 0x7f0f0039;
     public static final int activity_date_header = 0x7f0f00bb;
     public static final int activity_group = 0x7f0f00bc;
     /**
      * The numbered previews are not consecutive: activity_image_preview1 is 0x7f0f00b5, and
      * adding 2 gives 0x7f0f00b7, which is activity_last_image_group rather than
      * activity_image_preview3 (0x7f0f00b8), so preview N cannot be computed from preview 1.
      */
     public static final int activity_image_preview1 = 0x7f0f00b5;
     public static final int activity_image_preview2 = 0x7f0f00b6;
     public static final int activity_image_preview3 = 0x7f0f00b8;
     public static final int activity_image_preview4 = 0x7f0f00ba;
     public static final int activity_last_image_group = 0x7f0f00b7;
     public static final int activity_more_images = 0x7f0f00b9;
     public static final int activity_photo_preview = 0x7f0f00c0;
     public static final int activity_text = 0x7f0f00be;
     public static final int activity_timestamp = 0x7f0f00bf;
     public static final int add_comment_group = 0x7f0f0081;
     public static final int adjust_height = 0x7f0f001f;
     public static final int adjust_width = 0x7f0f0020;
     public static final int alertTitle = 0x7f0f0043;
     /**
      * always, collapseActionView, ifRoom, never and withText hold the consecutive values
      * 0x7f0f0021 to 0x7f0f0025; they are plain int constants like the view ids, so nothing in
      * their type sets them apart from ids of views.
      */
     public static final int always = 0x7f0f0021;
     public static final int avatar = 0x7f0f00bd;
     public static final int avatar_group = 0x7f0f0090;
     public static final int badge = 0x7f0f00e2;
     /**
      * beginning, end and middle hold 0x7f0f001c, 0x7f0f001d and 0x7f0f001e, directly after
      * fade_in, fade_in_out and fade_out at 0x7f0f0019 to 0x7f0f001b.
      */
     public static final int beginning = 0x7f0f001c;
     public static final int bottom = 0x7f0f0026;
     public static final int bundle_add_suggestions = 0x7f0f00c9;
     /**
      * bundle_cover through bundle_add_suggestions hold 0x7f0f00c3 to 0x7f0f00c9 in the order
      * cover, cover text group, summary photos, summary people, new photos, new suggestions, add
      * suggestions, which is not their declaration order.
      */
     public static final int bundle_cover = 0x7f0f00c3;
     public static final int bundle_cover_text_group = 0x7f0f00c4;
     public static final int bundle_delete = 0x7f0f00a0;
     public static final int bundle_empty_add_photos = 0x7f0f007f;
     public static final int bundle_empty_text = 0x7f0f007e;
     public static final int bundle_grid = 0x7f0f007d;
     public static final int bundle_leave = 0x7f0f009f;
     public static final int bundle_list = 0x7f0f0084;
     public static final int bundle_new_photos = 0x7f0f00c7;
     public static final int bundle_new_suggestions = 0x7f0f00c8;
     public static final int bundle_photo = 0x7f0f00cd;
     public static final int bundle_photo_new = 0x7f0f00ce;
     public static final int bundle_summary_people = 0x7f0f00c6;
     public static final int bundle_summary_photos = 0x7f0f00c5;
     public static final int bundle_title = 0x7f0f007a;
     public static final int bundles_create_new = 0x7f0f0086;
     public static final int buttonPanel = 0x7f0f0049;
     public static final int checkbox = 0x7f0f004b;
     public static final int chip_avatar = 0x7f0f006a;
     /**
      * code1 to code4 are consecutive, 0x7f0f00e3 to 0x7f0f00e6, so code1 plus 3 equals code4
      * here; the next value, 0x7f0f00e7, already belongs to like_checked.
      */
     public static final int code1 = 0x7f0f00e3;
     public static final int code2 = 0x7f0f00e4;
     public static final int code3 = 0x7f0f00e5;
     public static final int code4 = 0x7f0f00e6;
     public static final int code_group = 0x7f0f008b;
     public static final int collapseActionView = 0x7f0f0022;
     /**
      * The fourteen com_mixpanel_android_ ids fill 0x7f0f006c to 0x7f0f0079 with no other field in
      * that span; contact_name sits just below at 0x7f0f006b and bundle_title just above at
      * 0x7f0f007a.
      */
     public static final int com_mixpanel_android_activity_survey_id = 0x7f0f0073;
     public static final int com_mixpanel_android_button_exit = 0x7f0f0078;
     public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0f006d;
     public static final int com_mixpanel_android_button_next = 0x7f0f0076;
     public static final int com_mixpanel_android_button_previous = 0x7f0f0074;
     public static final int com_mixpanel_android_multiple_choice_answer_text = 0x7f0f0079;
     public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0f006e;
     public static final int com_mixpanel_android_notification_button = 0x7f0f0071;
     public static final int com_mixpanel_android_notification_gradient = 0x7f0f006c;
     public static final int com_mixpanel_android_notification_image = 0x7f0f0072;
     public static final int com_mixpanel_android_notification_subtext = 0x7f0f0070;
     public static final int com_mixpanel_android_notification_title = 0x7f0f006f;
     public static final int com_mixpanel_android_progress_text = 0x7f0f0075;
     public static final int com_mixpanel_android_question_card_holder = 0x7f0f0077;
     /**
      * The comment_ ids form two runs: comment_text and comment_send at 0x7f0f0082 and 0x7f0f0083,
      * and comment_avatar, comment_user, comment_timestamp and comment_header_group at 0x7f0f00d0
      * to 0x7f0f00d3.
      */
     public static final int comment_avatar = 0x7f0f00d0;
     public static final int comment_header_group = 0x7f0f00d3;
     public static final int comment_send = 0x7f0f0083;
     public static final int comment_text = 0x7f0f0082;
     public static final int comment_timestamp = 0x7f0f00d2;
     public static final int comment_user = 0x7f0f00d1;
     public static final int contact_name = 0x7f0f006b;
     public static final int contact_phone = 0x7f0f00d9;
     public static final int contact_search = 0x7f0f0087;
     public static final int contacts_next = 0x7f0f0089;
     public static final int contacts_skip = 0x7f0f0088;
     public static final int contentPanel = 0x7f0f0044;
     public static final int country_list = 0x7f0f008a;
     public static final int current_scene = 0x7f0f0004;
     public static final int custom = 0x7f0f0048;
     public static final int customPanel = 0x7f0f0047;
     public static final int decor_content_parent = 0x7f0f0051;
     public static final int default_activity_button = 0x7f0f003c;
     public static final int dialog = 0x7f0f002a;
     public static final int disableHome = 0x7f0f0012;
     public static final int dropdown = 0x7f0f002b;
     public static final int edit_group = 0x7f0f00db;
     public static final int edit_query = 0x7f0f0055;
     public static final int end = 0x7f0f001d;
     public static final int expand_activities_button = 0x7f0f003a;
     public static final int expanded_menu = 0x7f0f004a;
     public static final int fade_in = 0x7f0f0019;
     public static final int fade_in_out = 0x7f0f001a;
     public static final int fade_out = 0x7f0f001b;
     public static final int fragment = 0x7f0f0069;
     /**
      * friend_name, friend_admin and friend_options are 0x7f0f00ca, 0x7f0f00cb and 0x7f0f00cc; a
      * friend_options field also exists in R$menu with another value, so the enclosing class name
      * decides which id a caller gets.
      */
     public static final int friend_admin = 0x7f0f00cb;
     public static final int friend_name = 0x7f0f00ca;
     public static final int friend_options = 0x7f0f00cc;
     public static final int home = 0x7f0f0005;
     public static final int homeAsUp = 0x7f0f0013;
     public static final int icon = 0x7f0f003e;
     public static final int ifRoom = 0x7f0f0023;
     public static final int image = 0x7f0f003b;
     public static final int image_progress = 0x7f0f00cf;
     public static final int image_url = 0x7f0f0006;
     public static final int indicator = 0x7f0f0066;
     public static final int input_error = 0x7f0f007b;
     public static final int invite_message = 0x7f0f0091;
     public static final int invite_message_fixed = 0x7f0f0092;
     public static final int invite_new_users = 0x7f0f008f;
     public static final int left = 0x7f0f0027;
     public static final int like = 0x7f0f00d7;
     /**
      * like_checked, like_unchecked and like_group (0x7f0f00e7 to 0x7f0f00e9) are three separate
      * values, so a comparison against one does not match the others.
      */
     public static final int like_checked = 0x7f0f00e7;
     public static final int like_group = 0x7f0f00e9;
     public static final int like_unchecked = 0x7f0f00e8;
     /**
      * like (0x7f0f00d7) and likes (0x7f0f00d8) differ by one letter and by one in value; the
      * plurals entry also named likes has its own id in R$plurals.
      */
     public static final int likes = 0x7f0f00d8;
     public static final int link = 0x7f0f00a9;
     public static final int listMode = 0x7f0f000f;
     public static final int list_bottom_padding = 0x7f0f00c2;
     public static final int list_item = 0x7f0f003d;
     public static final int loading = 0x7f0f0085;
     public static final int login_button = 0x7f0f0096;
     public static final int login_forgot_password = 0x7f0f0097;
     public static final int login_password = 0x7f0f0095;
     public static final int login_title = 0x7f0f0093;
     public static final int login_user = 0x7f0f0094;
     public static final int main_create = 0x7f0f0068;
     public static final int main_sign_in = 0x7f0f0067;
     public static final int manage_bundle_cover = 0x7f0f0098;
     public static final int manage_bundle_friends_group = 0x7f0f009a;
     public static final int manage_bundle_friends_header = 0x7f0f0099;
     public static final int manage_bundle_header_options = 0x7f0f009e;
     public static final int manage_invite_friends = 0x7f0f009c;
     public static final int manage_no_friends_group = 0x7f0f009b;
     public static final int manage_share_link = 0x7f0f009d;
     /**
      * The eighteen menu_ ids fill 0x7f0f00ea to 0x7f0f00fb without gaps, and menu_profile_save at
      * 0x7f0f00fb holds the largest value in this class.
      */
     public static final int menu_add_photos = 0x7f0f00ea;
     public static final int menu_create_bundle = 0x7f0f00ed;
     public static final int menu_delete = 0x7f0f00f7;
     public static final int menu_manage_bundle = 0x7f0f00eb;
     public static final int menu_pick_photos = 0x7f0f00f9;
     public static final int menu_profile = 0x7f0f00ee;
     public static final int menu_profile_edit = 0x7f0f00fa;
     public static final int menu_profile_save = 0x7f0f00fb;
     public static final int menu_remove_friend = 0x7f0f00f2;
     public static final int menu_search = 0x7f0f00f0;
     public static final int menu_select = 0x7f0f00f1;
     public static final int menu_send_invites = 0x7f0f00f3;
     public static final int menu_set_as_cover = 0x7f0f00f5;
     public static final int menu_set_caption = 0x7f0f00f6;
     public static final int menu_settings = 0x7f0f00ef;
     public static final int menu_share = 0x7f0f00f4;
     public static final int menu_show_activity = 0x7f0f00ec;
     public static final int menu_skip = 0x7f0f00f8;
     public static final int middle = 0x7f0f001e;
     public static final int mode_in = 0x7f0f0034;
     public static final int mode_out = 0x7f0f0035;
     public static final int multiply = 0x7f0f002f;
     public static final int never = 0x7f0f0024;
     public static final int none = 0x7f0f0014;
     public static final int normal = 0x7f0f0010;
     public static final int onboard_subtitle = 0x7f0f008e;
     public static final int onboard_title = 0x7f0f008d;
     public static final int pager = 0x7f0f0062;
     public static final int parentMatrix = 0x7f0f0007;
     public static final int parentPanel = 0x7f0f0040;
     public static final int photo_add_photos = 0x7f0f00a3;
     public static final int photo_add_photos_label = 0x7f0f00a4;
     public static final int photo_avatar = 0x7f0f00d4;
     public static final int photo_date = 0x7f0f00d6;
     public static final int photo_grid = 0x7f0f00a1;
     public static final int photo_owner = 0x7f0f00d5;
     public static final int photo_select_bar = 0x7f0f00a2;
     public static final int photo_title = 0x7f0f007c;
     public static final int profile_container = 0x7f0f00da;
     public static final int profile_email = 0x7f0f00a7;
     /**
      * The profile name fields and their error fields run 0x7f0f00dc to 0x7f0f00df in the order
      * first name, last name, first name error, last name error, which differs from the
      * declaration order.
      */
     public static final int profile_first_name = 0x7f0f00dc;
     public static final int profile_first_name_error = 0x7f0f00de;
     public static final int profile_header = 0x7f0f00a5;
     public static final int profile_last_name = 0x7f0f00dd;
     public static final int profile_last_name_error = 0x7f0f00df;
     public static final int profile_log_out = 0x7f0f00a8;
     public static final int profile_my_account_header = 0x7f0f00a6;
     /**
      * progress, progress_circular and progress_horizontal share a prefix but hold unrelated
      * values, 0x7f0f0080, 0x7f0f0008 and 0x7f0f0009; because every id is a plain int, passing the
      * wrong one compiles without error.
      */
     public static final int progress = 0x7f0f0080;
     public static final int progress_circular = 0x7f0f0008;
     public static final int progress_horizontal = 0x7f0f0009;
     public static final int radio = 0x7f0f004d;
     public static final int right = 0x7f0f0028;
     /**
      * sb__text is 0x7f0f00e0 and sb__action is 0x7f0f00e1, the reverse of their declaration
      * order, which follows names only.
      */
     public static final int sb__action = 0x7f0f00e1;
     public static final int sb__text = 0x7f0f00e0;
     public static final int screen = 0x7f0f0030;
     public static final int scrollView = 0x7f0f0045;
     public static final int search_badge = 0x7f0f0057;
     public static final int search_bar = 0x7f0f0056;
     public static final int search_button = 0x7f0f0058;
     public static final int search_close_btn = 0x7f0f005d;
     public static final int search_edit_frame = 0x7f0f0059;
     public static final int search_go_btn = 0x7f0f005f;
     public static final int search_mag_icon = 0x7f0f005a;
     public static final int search_plate = 0x7f0f005b;
     public static final int search_src_text = 0x7f0f005c;
     public static final int search_voice_btn = 0x7f0f0060;
     public static final int select_dialog_listview = 0x7f0f0061;
     public static final int separator = 0x7f0f00c1;
     public static final int sequential = 0x7f0f002d;
     public static final int share_bundle_link_button = 0x7f0f00aa;
     public static final int shortcut = 0x7f0f004c;
     public static final int showCustom = 0x7f0f0015;
     public static final int showHome = 0x7f0f0016;
     public static final int showTitle = 0x7f0f0017;
     /**
      * Ten of the signup_ ids fill 0x7f0f00ab to 0x7f0f00b4 with no gap; signup_code lies outside
      * that run at 0x7f0f008c, next to code_group at 0x7f0f008b.
      */
     public static final int signup_code = 0x7f0f008c;
     public static final int signup_email = 0x7f0f00ad;
     public static final int signup_first_name = 0x7f0f00ab;
     public static final int signup_last_name = 0x7f0f00ac;
     public static final int signup_next = 0x7f0f00af;
     public static final int signup_password = 0x7f0f00ae;
     public static final int signup_phone_number = 0x7f0f00b3;
     public static final int signup_phone_prefix = 0x7f0f00b2;
     public static final int signup_select_prefix = 0x7f0f00b1;
     public static final int signup_verify_phone = 0x7f0f00b4;
     public static final int signup_verify_phone_header = 0x7f0f00b0;
     public static final int split_action_bar = 0x7f0f000a;
     public static final int src_atop = 0x7f0f0031;
     public static final int src_in = 0x7f0f0032;
     public static final int src_over = 0x7f0f0033;
     public static final int submit_area = 0x7f0f005e;
     public static final int tabMode = 0x7f0f0011;
     public static final int textSpacerNoButtons = 0x7f0f0046;
     public static final int title = 0x7f0f003f;
     public static final int title_template = 0x7f0f0042;
     public static final int together = 0x7f0f002e;
     public static final int toolbar = 0x7f0f0064;
     public static final int toolbar_shadow = 0x7f0f0063;
     public static final int top = 0x7f0f0029;
     public static final int topPanel = 0x7f0f0041;
     public static final int transitionName = 0x7f0f000b;
     public static final int transitionPosition = 0x7f0f000c;
     public static final int transitionTransform = 0x7f0f000d;
     public static final int up = 0x7f0f000e;
     public static final int useLogo = 0x7f0f0018;
     public static final int video = 0x7f0f0065;
     public static final int withText = 0x7f0f0025;
     public static final int wrap_content = 0x7f0f002c;

    /**
     * Nothing is set here; the class has no instance fields, so an instance offers nothing beyond
     * the static constants.
     */
    public R$id() {
    }
}
