/*
 * Maps each field name to a fixed int; the class has only these static finals and no methods.
 * Fields appear in name order, and their values rise strictly down the list from 2131755009 to
 * 2131755714, so no two fields share a value. Most are compile-time constants that Java copies
 * into the classes reading them. Four are blank finals that get their values only when the static
 * initializer runs at class initialization.
 */
package app.res;

/**
 * Final, so it cannot be subclassed; Java supplies a public no-argument constructor since none is
 * declared, but an instance adds nothing because every member is static.
 */
public final class StringResources {
  /**
   * As a compile-time constant, its value 2131755009 is written straight into the bytecode of any
   * class that reads it, so changing the number here reaches that class only after it is
   * recompiled; the abc_ fields from here to abc_toolbar_collapse_description take every value
   * from 2131755009 to 2131755035 in list order with none skipped.
   */
  public static final int abc_action_bar_home_description = 2131755009;

  public static final int abc_action_bar_up_description = 2131755010;

  public static final int abc_action_menu_overflow_description = 2131755011;

  public static final int abc_action_mode_done = 2131755012;

  public static final int abc_activity_chooser_view_see_all = 2131755013;

  public static final int abc_activitychooserview_choose_application = 2131755014;

  public static final int abc_capital_off = 2131755015;

  public static final int abc_capital_on = 2131755016;

  public static final int abc_menu_alt_shortcut_label = 2131755017;

  public static final int abc_menu_ctrl_shortcut_label = 2131755018;

  public static final int abc_menu_delete_shortcut_label = 2131755019;

  public static final int abc_menu_enter_shortcut_label = 2131755020;

  public static final int abc_menu_function_shortcut_label = 2131755021;

  public static final int abc_menu_meta_shortcut_label = 2131755022;

  public static final int abc_menu_shift_shortcut_label = 2131755023;

  public static final int abc_menu_space_shortcut_label = 2131755024;

  public static final int abc_menu_sym_shortcut_label = 2131755025;

  public static final int abc_prepend_shortcut_label = 2131755026;

  public static final int abc_search_hint = 2131755027;

  public static final int abc_searchview_description_clear = 2131755028;

  public static final int abc_searchview_description_query = 2131755029;

  public static final int abc_searchview_description_search = 2131755030;

  public static final int abc_searchview_description_submit = 2131755031;

  public static final int abc_searchview_description_voice = 2131755032;

  public static final int abc_shareactionprovider_share_with = 2131755033;

  public static final int abc_shareactionprovider_share_with_application = 2131755034;

  public static final int abc_toolbar_collapse_description = 2131755035;

  /**
   * Values cannot be worked out from list position: account is 2131755037, two above the
   * 2131755035 of the field before it, and the next field jumps a further 19 to 2131755056.
   */
  public static final int account = 2131755037;

  public static final int activate_ad_free_premium_settings = 2131755056;

  public static final int add_account = 2131755082;

  public static final int add_details = 2131755083;

  public static final int add_new_folder = 2131755084;

  public static final int advanced = 2131755090;

  public static final int advanced_settings = 2131755091;

  public static final int age = 2131755092;

  public static final int all_changes_saved = 2131755093;

  public static final int all_notes = 2131755095;

  public static final int app_settings = 2131755119;

  public static final int appbar_scrolling_view_behavior = 2131755128;

  /**
   * auto_capitalize is 2131755137 and the five auto_capitalize_value_ fields after it take
   * 2131755138 through 2131755142, one apart each, in name order.
   */
  public static final int auto_capitalize = 2131755137;

  public static final int auto_capitalize_value_characters = 2131755138;

  public static final int auto_capitalize_value_default = 2131755139;

  public static final int auto_capitalize_value_none = 2131755140;

  public static final int auto_capitalize_value_sentences = 2131755141;

  public static final int auto_capitalize_value_words = 2131755142;

  public static final int backing_up_google_drive = 2131755143;

  public static final int backup = 2131755144;

  public static final int backup_and_restore = 2131755145;

  public static final int backup_completed = 2131755146;

  public static final int backup_data_restoration_completed = 2131755147;

  public static final int basics = 2131755149;

  public static final int birth = 2131755150;

  public static final int blue = 2131755152;

  public static final int bottom_sheet_behavior = 2131755153;

  public static final int brown = 2131755154;

  public static final int bytes = 2131755155;

  public static final int cancel = 2131755156;

  public static final int capitalize_every_character = 2131755157;

  public static final int capitalize_first_letter_every_word = 2131755158;

  public static final int capitalize_first_word_each_sentence = 2131755159;

  public static final int change_color = 2131755160;

  public static final int change_history = 2131755161;

  public static final int character_counter_content_description = 2131755162;

  public static final int character_counter_overflowed_content_description = 2131755163;

  public static final int character_counter_pattern = 2131755164;

  public static final int character_encoding = 2131755165;

  public static final int character_encoding_value_default = 2131755166;

  public static final int characters = 2131755167;

  public static final int characters_per_line = 2131755168;

  public static final int chip_text = 2131755169;

  public static final int choose_theme = 2131755170;

  public static final int clear_text_end_icon_content_description = 2131755171;

  public static final int color_s = 2131755172;

  /**
   * Another gap in the sequence: this field is 2131755182 and confirm, the next one, is
   * 2131755192, ten higher.
   */
  public static final int common_google_play_services_unknown_issue = 2131755182;

  public static final int confirm = 2131755192;

  public static final int connecting_google_drive = 2131755193;

  public static final int contact_us = 2131755194;

  public static final int copy = 2131755197;

  public static final int count_line_breaks = 2131755209;

  public static final int count_line_breaks_in_characters = 2131755210;

  public static final int count_spaces_and_tabs = 2131755211;

  public static final int count_spaces_and_tabs_in_characters = 2131755212;

  public static final int create = 2131755213;

  public static final int create_new_folder = 2131755214;

  public static final int create_new_list = 2131755215;

  public static final int dark = 2131755223;

  public static final int dark_blue = 2131755224;

  public static final int dark_theme = 2131755225;

  /**
   * Blank final: unlike its neighbours it has no initializer and gets 2131755226 in the static
   * block, so it is not a constant expression; it cannot be a switch case label or an annotation
   * value, and each read fetches the field at run time instead of an inlined number.
   */
  public static final int dark_theme_value_default;

  public static final int days_ago = 2131755230;

  public static final int days_later = 2131755231;

  public static final int delete = 2131755234;

  public static final int delete_one_note = 2131755236;

  public static final int delete_this_folder = 2131755237;

  public static final int delete_this_list = 2131755238;

  public static final int deleted = 2131755239;

  public static final int deleting_this_folder_will_also_delete_d_note = 2131755240;

  public static final int deleting_this_folder_will_also_delete_d_notes = 2131755241;

  public static final int deleting_this_list_will_also_delete_d_note = 2131755242;

  public static final int deleting_this_list_will_also_delete_d_notes = 2131755243;

  public static final int dfault = 2131755246;

  public static final int discard = 2131755258;

  public static final int discard_changes_to_this_note = 2131755259;

  public static final int display_ruled_lines = 2131755262;

  public static final int display_ruled_lines_on_notes = 2131755263;

  public static final int done = 2131755264;

  public static final int dont_automatically_capitalize_anything = 2131755265;

  public static final int edit = 2131755271;

  public static final int edit_folders = 2131755272;

  public static final int edit_lists = 2131755273;

  public static final int enable_dark_theme_throughout_app = 2131755274;

  public static final int enter_folder_name = 2131755276;

  public static final int enter_folder_title = 2131755277;

  public static final int enter_list_title = 2131755278;

  public static final int enter_note_title = 2131755280;

  public static final int erase = 2131755281;

  public static final int error_icon_content_description = 2131755282;

  public static final int expand_button_title = 2131755285;

  public static final int exposed_dropdown_menu_content_description = 2131755286;

  public static final int fab_transformation_scrim_behavior = 2131755287;

  public static final int fab_transformation_sheet_behavior = 2131755288;

  public static final int feedback = 2131755291;

  public static final int folder = 2131755303;

  public static final int folder_renamed = 2131755304;

  public static final int folders = 2131755305;

  public static final int get_premium = 2131755313;

  public static final int gray = 2131755319;

  public static final int green = 2131755320;

  public static final int hide_bottom_view_on_scroll_behavior = 2131755323;

  public static final int history = 2131755325;

  public static final int home = 2131755326;

  public static final int icon_content_description = 2131755329;

  public static final int install = 2131755334;

  public static final int iso_2022_jp_jis = 2131755337;

  public static final int item_view_role_description = 2131755338;

  public static final int jump_to_today = 2131755342;

  public static final int keep_editing = 2131755345;

  /**
   * The key_ fields, counting the three set in the static block, take every value from 2131755346
   * to 2131755373 with none skipped; a field inserted among them in name order could not get a
   * value between its neighbours without renumbering.
   */
  public static final int key_auto_capitalize = 2131755346;

  public static final int key_auto_link_email_addresses = 2131755347;

  public static final int key_auto_link_phone_numbers = 2131755348;

  public static final int key_auto_link_web_urls = 2131755349;

  public static final int key_backup_and_restore = 2131755350;

  public static final int key_backup_to_google_drive = 2131755351;

  public static final int key_character_encoding = 2131755352;

  public static final int key_characters_settings = 2131755353;

  public static final int key_contact_us = 2131755354;

  public static final int key_count_line_breaks = 2131755355;

  public static final int key_count_space_and_tabs = 2131755356;

  /**
   * Blank final set to 2131755357 in the static block; that value lies between
   * key_count_space_and_tabs at 2131755356 and key_feedback at 2131755358, so the rising order
   * holds even though the number is not written on this line.
   */
  public static final int key_dark_theme;

  public static final int key_feedback = 2131755358;

  public static final int key_google_drive_account = 2131755359;

  public static final int key_line_spacing = 2131755360;

  public static final int key_manuscript_paper_characters = 2131755361;

  public static final int key_manuscript_paper_conversion = 2131755362;

  public static final int key_manuscript_paper_lines = 2131755363;

  public static final int key_manuscript_paper_settings = 2131755364;

  /**
   * Blank final like key_dark_theme; the static block gives it 2131755365, one below
   * key_premium_upgrade_purchased.
   */
  public static final int key_night_mode;

  /**
   * Assigned 2131755366 in the static block, one below key_privacy_policy at 2131755367; Java
   * requires each blank static final to be assigned exactly once in a static initializer, so
   * removing or repeating one of those assignments fails compilation.
   */
  public static final int key_premium_upgrade_purchased;

  public static final int key_privacy_policy = 2131755367;

  public static final int key_punctuation_mark = 2131755368;

  public static final int key_restore_from_google_drive = 2131755369;

  public static final int key_ruled_lines = 2131755370;

  public static final int key_sentences_settings = 2131755371;

  public static final int key_text_size = 2131755372;

  public static final int key_word_count_settings = 2131755373;

  public static final int language = 2131755377;

  public static final int last_backup = 2131755378;

  public static final int later = 2131755379;

  public static final int light = 2131755398;

  public static final int lines_per_paper = 2131755399;

  public static final int lists = 2131755401;

  public static final int make_copy = 2131755404;

  public static final int manuscript_paper = 2131755405;

  public static final int manuscript_paper_characters_values_default = 2131755406;

  public static final int manuscript_paper_lines_values_default = 2131755407;

  public static final int material_slider_range_end = 2131755409;

  public static final int material_slider_range_start = 2131755410;

  public static final int mode_night_follow_system = 2131755414;

  public static final int mode_night_no = 2131755415;

  public static final int mode_night_yes = 2131755416;

  public static final int modified = 2131755417;

  public static final int more_options = 2131755419;

  public static final int move = 2131755420;

  /**
   * The mtrl_ fields from here through mtrl_picker_toggle_to_year_selection run without a gap from
   * 2131755423 to 2131755457, 35 values for 35 fields.
   */
  public static final int mtrl_badge_numberless_content_description = 2131755423;

  public static final int mtrl_chip_close_icon_content_description = 2131755424;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131755425;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131755426;

  public static final int mtrl_picker_a11y_next_month = 2131755427;

  public static final int mtrl_picker_a11y_prev_month = 2131755428;

  public static final int mtrl_picker_announce_current_selection = 2131755429;

  public static final int mtrl_picker_cancel = 2131755430;

  public static final int mtrl_picker_confirm = 2131755431;

  public static final int mtrl_picker_date_header_selected = 2131755432;

  public static final int mtrl_picker_date_header_title = 2131755433;

  public static final int mtrl_picker_date_header_unselected = 2131755434;

  public static final int mtrl_picker_day_of_week_column_header = 2131755435;

  public static final int mtrl_picker_invalid_format = 2131755436;

  public static final int mtrl_picker_invalid_format_example = 2131755437;

  public static final int mtrl_picker_invalid_format_use = 2131755438;

  public static final int mtrl_picker_invalid_range = 2131755439;

  public static final int mtrl_picker_navigate_to_year_description = 2131755440;

  public static final int mtrl_picker_out_of_range = 2131755441;

  public static final int mtrl_picker_range_header_only_end_selected = 2131755442;

  public static final int mtrl_picker_range_header_only_start_selected = 2131755443;

  public static final int mtrl_picker_range_header_selected = 2131755444;

  public static final int mtrl_picker_range_header_title = 2131755445;

  public static final int mtrl_picker_range_header_unselected = 2131755446;

  public static final int mtrl_picker_save = 2131755447;

  public static final int mtrl_picker_text_input_date_hint = 2131755448;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755449;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755450;

  public static final int mtrl_picker_text_input_day_abbr = 2131755451;

  public static final int mtrl_picker_text_input_month_abbr = 2131755452;

  public static final int mtrl_picker_text_input_year_abbr = 2131755453;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755454;

  public static final int mtrl_picker_toggle_to_day_selection = 2131755455;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131755456;

  public static final int mtrl_picker_toggle_to_year_selection = 2131755457;

  public static final int new_folder = 2131755463;

  public static final int new_folder_created = 2131755464;

  public static final int night_mode = 2131755466;

  public static final int no = 2131755467;

  public static final int no_title = 2131755471;

  public static final int none = 2131755472;

  public static final int not_set = 2131755475;

  public static final int note = 2131755478;

  public static final int note_color = 2131755479;

  public static final int note_colors = 2131755480;

  public static final int notes = 2131755481;

  /**
   * The offline_ fields take 2131755484 through 2131755490 in name order, and ok follows directly
   * at 2131755491.
   */
  public static final int offline_notification_text = 2131755484;

  public static final int offline_notification_title = 2131755485;

  public static final int offline_opt_in_confirm = 2131755486;

  public static final int offline_opt_in_confirmation = 2131755487;

  public static final int offline_opt_in_decline = 2131755488;

  public static final int offline_opt_in_message = 2131755489;

  public static final int offline_opt_in_title = 2131755490;

  public static final int ok = 2131755491;

  /**
   * The one_folder_ and one_note_ fields form one unbroken run from 2131755493 to 2131755505, with
   * the folder entries first because they sort before the note entries.
   */
  public static final int one_folder_moved_back = 2131755493;

  public static final int one_folder_moved_to_s = 2131755494;

  public static final int one_folder_removed = 2131755495;

  public static final int one_folder_restored = 2131755496;

  public static final int one_folder_starred = 2131755497;

  public static final int one_folder_unstarred = 2131755498;

  public static final int one_note_deleted = 2131755499;

  public static final int one_note_moved_back = 2131755500;

  public static final int one_note_moved_to_s = 2131755501;

  public static final int one_note_removed = 2131755502;

  public static final int one_note_restored = 2131755503;

  public static final int one_note_starred = 2131755504;

  public static final int one_note_unstarred = 2131755505;

  public static final int open = 2131755506;

  public static final int orange = 2131755508;

  public static final int other_settings = 2131755509;

  public static final int others = 2131755510;

  public static final int paragraphs = 2131755512;

  public static final int password_toggle_content_description = 2131755515;

  public static final int path_password_eye = 2131755516;

  public static final int path_password_eye_mask_strike_through = 2131755517;

  public static final int path_password_eye_mask_visible = 2131755518;

  public static final int path_password_strike_through = 2131755519;

  /**
   * The six pattern_ fields hold consecutive values 2131755520 through 2131755525 in name order.
   */
  public static final int pattern_mmmd = 2131755520;

  public static final int pattern_yyyymmddhhmm = 2131755521;

  public static final int pattern_yyyymmmd = 2131755522;

  public static final int pattern_yyyymmmde = 2131755523;

  public static final int pattern_yyyymmmdehmm = 2131755524;

  public static final int pattern_yyyymmmmdeeee = 2131755525;

  public static final int perpetual_licenses = 2131755527;

  public static final int pin = 2131755528;

  public static final int pink = 2131755529;

  public static final int pinned = 2131755530;

  public static final int please_wait_moment = 2131755531;

  public static final int preference_copied = 2131755532;

  public static final int premium = 2131755533;

  public static final int premium_settings = 2131755534;

  public static final int primary = 2131755536;

  public static final int print = 2131755537;

  public static final int privacy_policy = 2131755538;

  /**
   * punctuation_mark is 2131755542 and its four _value_ fields follow at 2131755543 through
   * 2131755546.
   */
  public static final int punctuation_mark = 2131755542;

  public static final int punctuation_mark_value_danda = 2131755543;

  public static final int punctuation_mark_value_exclamation_mark = 2131755544;

  public static final int punctuation_mark_value_period = 2131755545;

  public static final int punctuation_mark_value_question_mark = 2131755546;

  public static final int purchased_premium = 2131755548;

  public static final int purple = 2131755549;

  public static final int record = 2131755551;

  public static final int recorded = 2131755553;

  public static final int red = 2131755556;

  public static final int redo = 2131755557;

  public static final int remove = 2131755559;

  public static final int rename_folder = 2131755560;

  public static final int rename_list = 2131755561;

  public static final int rename_note = 2131755562;

  public static final int restore = 2131755563;

  public static final int restore_backup_data = 2131755564;

  public static final int restoring_google_drive = 2131755565;

  /**
   * s1 through s7 hold consecutive values 2131755572 to 2131755578, so here s7 equals s1 plus 6,
   * and s_selected follows at 2131755579.
   */
  public static final int s1 = 2131755572;

  public static final int s2 = 2131755573;

  public static final int s3 = 2131755574;

  public static final int s4 = 2131755575;

  public static final int s5 = 2131755576;

  public static final int s6 = 2131755577;

  public static final int s7 = 2131755578;

  public static final int s_selected = 2131755579;

  public static final int save = 2131755581;

  public static final int save_as = 2131755582;

  public static final int save_as_txt = 2131755583;

  public static final int saving = 2131755585;

  public static final int search = 2131755587;

  public static final int search_menu_title = 2131755588;

  public static final int search_your_notes = 2131755589;

  public static final int select_destination = 2131755591;

  public static final int send = 2131755592;

  public static final int send_txt = 2131755593;

  public static final int sentences = 2131755594;

  public static final int settings = 2131755597;

  public static final int share = 2131755621;

  public static final int share_with = 2131755622;

  public static final int shift_jis_sjis = 2131755639;

  public static final int size = 2131755642;

  public static final int specify_characters_and_lines = 2131755645;

  public static final int specify_characters_and_lines_on_manuscript_paper = 2131755646;

  public static final int starred = 2131755647;

  public static final int status_bar_notification_info_overflow = 2131755648;

  public static final int subscriptions = 2131755651;

  public static final int summary_collapsed_preference_list = 2131755653;

  public static final int system_default = 2131755655;

  public static final int teal = 2131755658;

  public static final int text_size = 2131755661;

  public static final int theme = 2131755662;

  public static final int this_is_permanent_and_cannot_be_undone = 2131755664;

  public static final int title = 2131755666;

  public static final int today = 2131755669;

  public static final int tomorrow = 2131755670;

  public static final int undo = 2131755674;

  public static final int unpin = 2131755677;

  public static final int untitled_folder = 2131755678;

  public static final int untitled_list = 2131755679;

  public static final int untitled_note = 2131755680;

  public static final int upload_data_google_drive = 2131755682;

  public static final int url_google_play_dev = 2131755688;

  public static final int url_privacy_policy = 2131755693;

  public static final int url_suzuri = 2131755696;

  public static final int v7_preference_off = 2131755699;

  public static final int v7_preference_on = 2131755700;

  public static final int very_dim_display_dark_rooms = 2131755701;

  public static final int view = 2131755703;

  public static final int word_count = 2131755706;

  public static final int word_count_settings = 2131755707;

  public static final int words = 2131755708;

  public static final int years_old = 2131755710;

  public static final int yellow = 2131755711;

  public static final int yes = 2131755712;

  public static final int yesterday = 2131755713;

  /**
   * Highest value in the table at 2131755714; a field added after it in name order would need a
   * larger number to keep the values rising down the list.
   */
  public static final int your_changes_have_not_been_saved = 2131755714;

  static {
    // Runs once, when the class is initialized, and sets all four blank finals before any of them
    // can be read; reading one of the inlined constants above does not initialize the class, but
    // reading any of these four does.
    dark_theme_value_default = 2131755226;
    key_dark_theme = 2131755357;
    key_night_mode = 2131755365;
    key_premium_upgrade_purchased = 2131755366;
  }
}
