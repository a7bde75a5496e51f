/*
 * Holds a fixed table of 610 named int constants in package com.yx.area1. Each is a public static
 * final field whose value is known when the class is compiled, so other code reads it as a plain
 * number with no object or lookup. The class keeps no state and runs no logic, so there is nothing
 * to call and no call order to respect. Values start at 0x7f060000 and rise by exactly one per
 * field, ending at 0x7f060261, while the names run in ascending character-code order, so a name's
 * position in the list fixes its number.
 */
package com.yx.area1;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and serves only as a namespace: code writes R$dimen.name to get a value. Every
 * field is a compile-time constant, so Java copies the number into each class that uses it.
 * Editing a value here takes effect in those classes only once they are compiled again as well.
 * All members are static, so nothing has to be initialised before any field is read.
 */
public final class R$dimen {
    /**
     * This is the first and lowest value of the run. Every value is positive as a Java int because
     * the top hex digit is 7, below the sign bit. Names that begin with a capital letter come
     * before every lowercase name, since uppercase codes 0x41 to 0x5a are below lowercase codes
     * 0x61 to 0x7a. That is why the three capitalised view groups take offsets 0x0000 to 0x000a,
     * ahead of the abc_ names.
     */
    public static final int InstrumentView_text_size = 0x7f060000;
    /**
     * Every value is larger than the one declared before it, so no two fields share a number. Any
     * set of these constants can therefore appear together as case labels in one switch statement
     * without a duplicate-label error.
     */
    public static final int InstrumentView_width = 0x7f060001;
    /**
     * A name that extends another name sorts after it, because the shorter string is a prefix:
     * InstrumentView_width is 0x7f060001 and InstrumentView_width_new is 0x7f060002. Each _new,
     * _land and _landscape variant in the table is its own field with a value distinct from its
     * base name, never an alias for it.
     */
    public static final int InstrumentView_width_new = 0x7f060002;
    public static final int PickerView_height = 0x7f060003;
    public static final int PickerView_height_new = 0x7f060004;
    public static final int PickerView_width = 0x7f060005;
    public static final int PickerView_width_new = 0x7f060006;
    public static final int TemperatureView_height = 0x7f060007;
    public static final int TemperatureView_height_new = 0x7f060008;
    public static final int TemperatureView_width = 0x7f060009;
    /**
     * TemperatureView_width_new closes the capitalised group at 0x7f06000a. The next field,
     * abc_action_bar_content_inset_material, continues at 0x7f06000b with no gap, so the values
     * count single entries and do not jump between name groups.
     */
    public static final int TemperatureView_width_new = 0x7f06000a;
    /**
     * After a shared prefix, names are compared character by character. content_inset_material
     * precedes content_inset_with_nav because 'm' sorts below 'w', so the two get 0x7f06000b and
     * 0x7f06000c.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f06000b;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f06000c;
    public static final int abc_action_bar_default_height_material = 0x7f06000d;
    public static final int abc_action_bar_default_padding_end_material = 0x7f06000e;
    public static final int abc_action_bar_default_padding_start_material = 0x7f06000f;
    public static final int abc_action_bar_elevation_material = 0x7f060010;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f060011;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f060012;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f060013;
    public static final int abc_action_bar_stacked_max_height = 0x7f060014;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f060015;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f060016;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f060017;
    public static final int abc_action_button_min_height_material = 0x7f060018;
    public static final int abc_action_button_min_width_material = 0x7f060019;
    public static final int abc_action_button_min_width_overflow_material = 0x7f06001a;
    public static final int abc_alert_dialog_button_bar_height = 0x7f06001b;
    public static final int abc_alert_dialog_button_dimen = 0x7f06001c;
    /**
     * abc_button_inset_horizontal_material at 0x7f06001d is a separate field from
     * compat_button_inset_horizontal_material at 0x7f060096. Names that share a tail but differ in
     * prefix are unrelated constants with different values, and renaming one does not affect the
     * other.
     */
    public static final int abc_button_inset_horizontal_material = 0x7f06001d;
    public static final int abc_button_inset_vertical_material = 0x7f06001e;
    public static final int abc_button_padding_horizontal_material = 0x7f06001f;
    public static final int abc_button_padding_vertical_material = 0x7f060020;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f060021;
    public static final int abc_config_prefDialogWidth = 0x7f060022;
    public static final int abc_control_corner_material = 0x7f060023;
    public static final int abc_control_inset_material = 0x7f060024;
    public static final int abc_control_padding_material = 0x7f060025;
    public static final int abc_dialog_corner_radius_material = 0x7f060026;
    public static final int abc_dialog_fixed_height_major = 0x7f060027;
    public static final int abc_dialog_fixed_height_minor = 0x7f060028;
    public static final int abc_dialog_fixed_width_major = 0x7f060029;
    public static final int abc_dialog_fixed_width_minor = 0x7f06002a;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f06002b;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f06002c;
    public static final int abc_dialog_min_width_major = 0x7f06002d;
    public static final int abc_dialog_min_width_minor = 0x7f06002e;
    public static final int abc_dialog_padding_material = 0x7f06002f;
    public static final int abc_dialog_padding_top_material = 0x7f060030;
    public static final int abc_dialog_title_divider_material = 0x7f060031;
    public static final int abc_disabled_alpha_material_dark = 0x7f060032;
    public static final int abc_disabled_alpha_material_light = 0x7f060033;
    public static final int abc_dropdownitem_icon_width = 0x7f060034;
    public static final int abc_dropdownitem_text_padding_left = 0x7f060035;
    public static final int abc_dropdownitem_text_padding_right = 0x7f060036;
    public static final int abc_edit_text_inset_bottom_material = 0x7f060037;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f060038;
    public static final int abc_edit_text_inset_top_material = 0x7f060039;
    public static final int abc_floating_window_z = 0x7f06003a;
    public static final int abc_list_item_padding_horizontal_material = 0x7f06003b;
    public static final int abc_panel_menu_list_width = 0x7f06003c;
    public static final int abc_progress_bar_height_material = 0x7f06003d;
    public static final int abc_search_view_preferred_height = 0x7f06003e;
    public static final int abc_search_view_preferred_width = 0x7f06003f;
    public static final int abc_seekbar_track_background_height_material = 0x7f060040;
    public static final int abc_seekbar_track_progress_height_material = 0x7f060041;
    public static final int abc_select_dialog_padding_start_material = 0x7f060042;
    public static final int abc_switch_padding = 0x7f060043;
    public static final int abc_text_size_body_1_material = 0x7f060044;
    public static final int abc_text_size_body_2_material = 0x7f060045;
    public static final int abc_text_size_button_material = 0x7f060046;
    public static final int abc_text_size_caption_material = 0x7f060047;
    public static final int abc_text_size_display_1_material = 0x7f060048;
    public static final int abc_text_size_display_2_material = 0x7f060049;
    public static final int abc_text_size_display_3_material = 0x7f06004a;
    public static final int abc_text_size_display_4_material = 0x7f06004b;
    public static final int abc_text_size_headline_material = 0x7f06004c;
    public static final int abc_text_size_large_material = 0x7f06004d;
    public static final int abc_text_size_medium_material = 0x7f06004e;
    public static final int abc_text_size_menu_header_material = 0x7f06004f;
    public static final int abc_text_size_menu_material = 0x7f060050;
    public static final int abc_text_size_small_material = 0x7f060051;
    public static final int abc_text_size_subhead_material = 0x7f060052;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f060053;
    public static final int abc_text_size_title_material = 0x7f060054;
    public static final int abc_text_size_title_material_toolbar = 0x7f060055;
    /**
     * Both 'abc' and 'about' begin with "ab", and the third characters 'c' (0x63) and 'o' (0x6f)
     * decide the order. about_bootom_margintop, spelled as it stands, therefore takes 0x7f060056,
     * directly after abc_text_size_title_material_toolbar at 0x7f060055.
     */
    public static final int about_bootom_margintop = 0x7f060056;
    public static final int about_bootom_margintop_landscape = 0x7f060057;
    public static final int about_marginleft = 0x7f060058;
    public static final int about_marginleft_landscape = 0x7f060059;
    public static final int activity_horizontal_margin = 0x7f06005a;
    public static final int activity_vertical_margin = 0x7f06005b;
    public static final int activity_welcome_padding = 0x7f06005c;
    public static final int ats_cheliang_dis = 0x7f06005d;
    public static final int ats_cheliang_dis_text = 0x7f06005e;
    public static final int ats_cheliang_dis_x = 0x7f06005f;
    public static final int ats_cheliang_dis_x_text = 0x7f060060;
    public static final int ats_cheliang_marginbot = 0x7f060061;
    public static final int ats_cheliang_middle = 0x7f060062;
    public static final int ats_main_img_maringlefr = 0x7f060063;
    /**
     * An underscore has code 0x5f, below every lowercase letter. So ats_main_img_maringlefr_hj at
     * 0x7f060064 sorts before ats_main_img_maringlefrl at 0x7f060065, even though the latter is
     * only one character longer than the base name at 0x7f060063.
     */
    public static final int ats_main_img_maringlefr_hj = 0x7f060064;
    public static final int ats_main_img_maringlefrl = 0x7f060065;
    public static final int ats_main_img_size = 0x7f060066;
    public static final int ats_main_img_size_hj = 0x7f060067;
    public static final int ats_main_img_size_t100 = 0x7f060068;
    public static final int ats_main_img_sizel = 0x7f060069;
    public static final int ats_main_img_sizew = 0x7f06006a;
    public static final int ats_main_text_size = 0x7f06006b;
    public static final int ats_main_text_size_hj = 0x7f06006c;
    public static final int ats_main_text_size_t100 = 0x7f06006d;
    public static final int ats_main_text_sizel = 0x7f06006e;
    public static final int ats_text_size = 0x7f06006f;
    public static final int ats_viewpager_height = 0x7f060070;
    /**
     * "ats_" precedes "atsm" by the same underscore rule. All ats_ names end at
     * ats_viewpager_height (0x7f060070) before atsmain_logo_height takes 0x7f060071.
     */
    public static final int atsmain_logo_height = 0x7f060071;
    public static final int atsmain_logo_width = 0x7f060072;
    public static final int atsmain_title_height = 0x7f060073;
    public static final int authorize_input_minwidth = 0x7f060074;
    public static final int authorize_label_minwidth = 0x7f060075;
    public static final int authorize_margin = 0x7f060076;
    public static final int authorize_margin_top = 0x7f060077;
    public static final int authorize_padding_left = 0x7f060078;
    public static final int authorize_text_size = 0x7f060079;
    public static final int b80header_height = 0x7f06007a;
    public static final int bluetooth_device_icon_height = 0x7f06007b;
    public static final int bluetooth_device_item_height = 0x7f06007c;
    public static final int bluetooth_device_text_size = 0x7f06007d;
    public static final int bluetooth_link_right = 0x7f06007e;
    public static final int bottom_buttons_text_size = 0x7f06007f;
    public static final int bt_height = 0x7f060080;
    public static final int bt_width = 0x7f060081;
    public static final int btb_main_img_size = 0x7f060082;
    public static final int btn_margin_top = 0x7f060083;
    public static final int btn_text_pading = 0x7f060084;
    public static final int buttons_padding = 0x7f060085;
    /**
     * Digits (0x30 to 0x39) sort below letters. So c81_bottom_height1 at 0x7f060086 precedes
     * call_button_padding_left at 0x7f06008b, and c81_bottom_height1 comes before
     * c81_bottom_height2 on the final digit alone.
     */
    public static final int c81_bottom_height1 = 0x7f060086;
    public static final int c81_bottom_height2 = 0x7f060087;
    public static final int c81_content_bottom = 0x7f060088;
    public static final int c81_content_left = 0x7f060089;
    public static final int c81_content_top = 0x7f06008a;
    public static final int call_button_padding_left = 0x7f06008b;
    public static final int call_button_padding_right = 0x7f06008c;
    public static final int call_button_padding_vertical = 0x7f06008d;
    public static final int camera_iamge_choose_wdith = 0x7f06008e;
    public static final int camera_iamge_padding = 0x7f06008f;
    public static final int checkbox_button_size = 0x7f060090;
    public static final int color_set_image_width = 0x7f060091;
    public static final int color_set_margin = 0x7f060092;
    public static final int color_size_height = 0x7f060093;
    public static final int colortext_maxwidth = 0x7f060094;
    public static final int comdtc_title_text_size = 0x7f060095;
    public static final int compat_button_inset_horizontal_material = 0x7f060096;
    public static final int compat_button_inset_vertical_material = 0x7f060097;
    public static final int compat_button_padding_horizontal_material = 0x7f060098;
    public static final int compat_button_padding_vertical_material = 0x7f060099;
    public static final int compat_control_corner_material = 0x7f06009a;
    public static final int compat_notification_large_icon_max_height = 0x7f06009b;
    public static final int compat_notification_large_icon_max_width = 0x7f06009c;
    /**
     * crop__bar_height, with its doubled underscore as written, takes 0x7f06009d right after the
     * compat_ names end at 0x7f06009c. 'r' sorts above 'o' at the second character, and 'c' below
     * 'd' keeps it ahead of the data_ names.
     */
    public static final int crop__bar_height = 0x7f06009d;
    public static final int data_dtclist_text_height = 0x7f06009e;
    public static final int datastream_bt_height = 0x7f06009f;
    public static final int datastream_bt_width = 0x7f0600a0;
    public static final int datastream_btn_text_size = 0x7f0600a1;
    public static final int datastream_cb_height = 0x7f0600a2;
    public static final int datastream_cb_width = 0x7f0600a3;
    public static final int datastream_height = 0x7f0600a4;
    public static final int datastream_text_size = 0x7f0600a5;
    public static final int datastream_toomuch_button_width = 0x7f0600a6;
    public static final int datastream_tv_width = 0x7f0600a7;
    public static final int datastream_tv_width1 = 0x7f0600a8;
    public static final int datastream_tv_width2 = 0x7f0600a9;
    public static final int datastream_width = 0x7f0600aa;
    public static final int dc_banner_height = 0x7f0600ab;
    public static final int def_height = 0x7f0600ac;
    public static final int default_circle_indicator_radius = 0x7f0600ad;
    public static final int default_circle_indicator_stroke_width = 0x7f0600ae;
    public static final int default_line_indicator_gap_width = 0x7f0600af;
    public static final int default_line_indicator_line_width = 0x7f0600b0;
    public static final int default_line_indicator_stroke_width = 0x7f0600b1;
    public static final int default_title_indicator_clip_padding = 0x7f0600b2;
    public static final int default_title_indicator_footer_indicator_height = 0x7f0600b3;
    public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0600b4;
    public static final int default_title_indicator_footer_line_height = 0x7f0600b5;
    public static final int default_title_indicator_footer_padding = 0x7f0600b6;
    public static final int default_title_indicator_text_size = 0x7f0600b7;
    public static final int default_title_indicator_title_padding = 0x7f0600b8;
    public static final int default_title_indicator_top_padding = 0x7f0600b9;
    public static final int dia_model_jt = 0x7f0600ba;
    public static final int diagnostic_btn_padding_left = 0x7f0600bb;
    public static final int diagnostic_btn_padding_top = 0x7f0600bc;
    public static final int diagnostic_btn_text_size = 0x7f0600bd;
    public static final int diagsis_bar_height = 0x7f0600be;
    public static final int diagsis_bar_item_width = 0x7f0600bf;
    public static final int diagsis_bar_margin_left = 0x7f0600c0;
    public static final int diagsis_bar_margin_right = 0x7f0600c1;
    public static final int diagsis_bar_text_size = 0x7f0600c2;
    public static final int diamodle_list_height = 0x7f0600c3;
    /**
     * Numeric suffixes are ordered as text, not as numbers. dip1, dip10, dip100 and dip128 take
     * 0x7f0600c4 to 0x7f0600c7, and dip16 follows at 0x7f0600c8 because '2' sorts below '6'. The
     * digits in a name have no link to the field's value: dip100 holds 0x7f0600c6.
     */
    public static final int dip1 = 0x7f0600c4;
    public static final int dip10 = 0x7f0600c5;
    public static final int dip100 = 0x7f0600c6;
    public static final int dip128 = 0x7f0600c7;
    public static final int dip16 = 0x7f0600c8;
    public static final int dip18 = 0x7f0600c9;
    public static final int dip20 = 0x7f0600ca;
    public static final int dip50 = 0x7f0600cb;
    public static final int dip650 = 0x7f0600cc;
    public static final int dip720 = 0x7f0600cd;
    public static final int dip750 = 0x7f0600ce;
    public static final int dip760 = 0x7f0600cf;
    /**
     * disabled_alpha_material_dark at 0x7f0600d0 is a different field from
     * abc_disabled_alpha_material_dark at 0x7f060032. Each keeps its own value even though the two
     * names end alike.
     */
    public static final int disabled_alpha_material_dark = 0x7f0600d0;
    public static final int disabled_alpha_material_light = 0x7f0600d1;
    public static final int dl_tab_height = 0x7f0600d2;
    public static final int dp_10 = 0x7f0600d3;
    /**
     * dp_4 at 0x7f0600d4 sits between dp_10 (0x7f0600d3) and dp_40 (0x7f0600d5). It follows dp_10
     * because '1' sorts below '4', and it precedes dp_40 because it is a prefix of that name.
     */
    public static final int dp_4 = 0x7f0600d4;
    public static final int dp_40 = 0x7f0600d5;
    public static final int dsstream_listview_height = 0x7f0600d6;
    public static final int dsstream_text_size = 0x7f0600d7;
    public static final int dtc_header_code_width = 0x7f0600d8;
    public static final int dtc_header_content_width = 0x7f0600d9;
    public static final int dtc_header_height = 0x7f0600da;
    public static final int dtc_header_text_size = 0x7f0600db;
    public static final int dtc_item_min_height = 0x7f0600dc;
    public static final int dtc_item_text_size = 0x7f0600dd;
    public static final int dtc_list_content_width = 0x7f0600de;
    public static final int dtc_strike_size = 0x7f0600df;
    public static final int dtc_view_width = 0x7f0600e0;
    public static final int ecufile_name_msg = 0x7f0600e1;
    public static final int ecufile_name_size = 0x7f0600e2;
    public static final int edit_hiht_size = 0x7f0600e3;
    public static final int edit_size = 0x7f0600e4;
    public static final int egr_margin_bottom = 0x7f0600e5;
    public static final int egr_margin_top = 0x7f0600e6;
    public static final int egr_margin_top_new = 0x7f0600e7;
    public static final int fab_margin = 0x7f0600e8;
    public static final int fastscroll_default_thickness = 0x7f0600e9;
    public static final int fastscroll_margin = 0x7f0600ea;
    public static final int fastscroll_minimum_range = 0x7f0600eb;
    public static final int field_margin_right = 0x7f0600ec;
    public static final int field_textsize = 0x7f0600ed;
    public static final int file_iv_height = 0x7f0600ee;
    public static final int file_search_width = 0x7f0600ef;
    public static final int find_password_size = 0x7f0600f0;
    public static final int font_amount = 0x7f0600f1;
    public static final int font_amount_large = 0x7f0600f2;
    public static final int font_hint = 0x7f0600f3;
    public static final int font_item = 0x7f0600f4;
    public static final int font_menu = 0x7f0600f5;
    public static final int font_mood_sign = 0x7f0600f6;
    public static final int font_person_phone = 0x7f0600f7;
    public static final int font_second_title = 0x7f0600f8;
    public static final int font_small = 0x7f0600f9;
    public static final int font_smallchange_show = 0x7f0600fa;
    public static final int font_title = 0x7f0600fb;
    public static final int freeze_danwei_width = 0x7f0600fc;
    public static final int freeze_name_width = 0x7f0600fd;
    public static final int fun_option_image_width = 0x7f0600fe;
    /**
     * fun_option_image_width (0x7f0600fe) precedes this field because '_' sorts below 'c' at the
     * fourth character. The next field, global_screenshot_bg_padding, is 0x7f060100: the count
     * carries from 0x00ff into the third hex digit with no value skipped.
     */
    public static final int function_textview_text_size = 0x7f0600ff;
    public static final int global_screenshot_bg_padding = 0x7f060100;
    public static final int grid_itemtext_size = 0x7f060101;
    public static final int grid_land_padding = 0x7f060102;
    public static final int grid_menu_landscape_width = 0x7f060103;
    public static final int grid_menu_portrait_width = 0x7f060104;
    public static final int gridview_height_landscape = 0x7f060105;
    public static final int gridview_height_portrait = 0x7f060106;
    public static final int gridview_item_padding = 0x7f060107;
    public static final int group_ds_minHeight = 0x7f060108;
    public static final int group_ds_minHeight_new = 0x7f060109;
    public static final int group_ds_text_size = 0x7f06010a;
    public static final int group_wave_control_height = 0x7f06010b;
    /**
     * gudie_point_width, spelled as it stands, takes 0x7f06010c ahead of every guide_ name because
     * its third character 'd' sorts below 'i'. It is not placed among the guide_ entries.
     */
    public static final int gudie_point_width = 0x7f06010c;
    public static final int guide_bt_margin_bottom = 0x7f06010d;
    public static final int guide_info_left = 0x7f06010e;
    public static final int guide_point_margin_bottom = 0x7f06010f;
    public static final int guide_search_left = 0x7f060110;
    public static final int guide_text_size = 0x7f060111;
    public static final int header_right_size = 0x7f060112;
    public static final int header_title_size = 0x7f060113;
    public static final int height_row_weixin = 0x7f060114;
    public static final int height_top_bar = 0x7f060115;
    public static final int highlight_alpha_material_colored = 0x7f060116;
    public static final int highlight_alpha_material_dark = 0x7f060117;
    public static final int highlight_alpha_material_light = 0x7f060118;
    public static final int hint_alpha_material_dark = 0x7f060119;
    public static final int hint_alpha_material_light = 0x7f06011a;
    public static final int hint_pressed_alpha_material_dark = 0x7f06011b;
    public static final int hint_pressed_alpha_material_light = 0x7f06011c;
    public static final int history_img_height = 0x7f06011d;
    public static final int history_photo_name_textsize = 0x7f06011e;
    public static final int history_pic_size = 0x7f06011f;
    public static final int history_size = 0x7f060120;
    public static final int historydata_button_width = 0x7f060121;
    public static final int iamge_choose_marginleft = 0x7f060122;
    public static final int image_thumbnail_size = 0x7f060123;
    public static final int image_thumbnail_spacing = 0x7f060124;
    public static final int imagebutton_padding = 0x7f060125;
    public static final int imagebutton_width = 0x7f060126;
    public static final int img_arrow_marginleft = 0x7f060127;
    public static final int img_arrow_right = 0x7f060128;
    public static final int img_arrow_size = 0x7f060129;
    public static final int imp_30_price = 0x7f06012a;
    public static final int imp_34_title = 0x7f06012b;
    /**
     * Capital letters sort below the underscore: 'B' is 0x42 and 'S' is 0x53, against 0x5f.
     * itemBorderWidth and itemSize therefore take 0x7f06012c and 0x7f06012d, before
     * item_touch_helper_max_drag_scroll_per_frame at 0x7f06012e, so the case of a letter affects
     * where a name lands.
     */
    public static final int itemBorderWidth = 0x7f06012c;
    public static final int itemSize = 0x7f06012d;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f06012e;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f06012f;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f060130;
    /**
     * The layout_ names order their numeric suffixes as text. layout_1, layout_10, layout_100 and
     * layout_106 run on from 0x7f060131. As elsewhere, the suffix number never equals the value:
     * layout_100 holds 0x7f060133.
     */
    public static final int layout_1 = 0x7f060131;
    public static final int layout_10 = 0x7f060132;
    public static final int layout_100 = 0x7f060133;
    public static final int layout_106 = 0x7f060134;
    public static final int layout_110 = 0x7f060135;
    public static final int layout_112 = 0x7f060136;
    public static final int layout_12 = 0x7f060137;
    public static final int layout_120 = 0x7f060138;
    public static final int layout_130 = 0x7f060139;
    public static final int layout_132 = 0x7f06013a;
    public static final int layout_14 = 0x7f06013b;
    public static final int layout_140 = 0x7f06013c;
    public static final int layout_144 = 0x7f06013d;
    public static final int layout_146 = 0x7f06013e;
    public static final int layout_15 = 0x7f06013f;
    public static final int layout_150 = 0x7f060140;
    public static final int layout_16 = 0x7f060141;
    public static final int layout_160 = 0x7f060142;
    public static final int layout_164 = 0x7f060143;
    public static final int layout_170 = 0x7f060144;
    public static final int layout_18 = 0x7f060145;
    public static final int layout_180 = 0x7f060146;
    public static final int layout_188 = 0x7f060147;
    public static final int layout_190 = 0x7f060148;
    public static final int layout_192 = 0x7f060149;
    public static final int layout_196 = 0x7f06014a;
    /**
     * layout_2 lands at 0x7f06014b, 26 entries after layout_1 at 0x7f060131, because every name
     * beginning layout_1 sorts ahead of it. layout_196 at 0x7f06014a is its direct neighbour.
     */
    public static final int layout_2 = 0x7f06014b;
    public static final int layout_20 = 0x7f06014c;
    public static final int layout_200 = 0x7f06014d;
    public static final int layout_210 = 0x7f06014e;
    public static final int layout_213 = 0x7f06014f;
    public static final int layout_215 = 0x7f060150;
    public static final int layout_225 = 0x7f060151;
    public static final int layout_23 = 0x7f060152;
    public static final int layout_24 = 0x7f060153;
    public static final int layout_240 = 0x7f060154;
    public static final int layout_245 = 0x7f060155;
    public static final int layout_26 = 0x7f060156;
    public static final int layout_271 = 0x7f060157;
    public static final int layout_28 = 0x7f060158;
    public static final int layout_280 = 0x7f060159;
    public static final int layout_294 = 0x7f06015a;
    public static final int layout_30 = 0x7f06015b;
    public static final int layout_300 = 0x7f06015c;
    public static final int layout_31 = 0x7f06015d;
    public static final int layout_32 = 0x7f06015e;
    public static final int layout_34 = 0x7f06015f;
    public static final int layout_340 = 0x7f060160;
    public static final int layout_356 = 0x7f060161;
    public static final int layout_36 = 0x7f060162;
    public static final int layout_38 = 0x7f060163;
    public static final int layout_395 = 0x7f060164;
    public static final int layout_4 = 0x7f060165;
    public static final int layout_40 = 0x7f060166;
    public static final int layout_400 = 0x7f060167;
    public static final int layout_42 = 0x7f060168;
    public static final int layout_44 = 0x7f060169;
    public static final int layout_46 = 0x7f06016a;
    public static final int layout_48 = 0x7f06016b;
    public static final int layout_50 = 0x7f06016c;
    public static final int layout_500 = 0x7f06016d;
    public static final int layout_53 = 0x7f06016e;
    public static final int layout_56 = 0x7f06016f;
    public static final int layout_6 = 0x7f060170;
    public static final int layout_60 = 0x7f060171;
    public static final int layout_600 = 0x7f060172;
    public static final int layout_62 = 0x7f060173;
    public static final int layout_64 = 0x7f060174;
    public static final int layout_640 = 0x7f060175;
    public static final int layout_70 = 0x7f060176;
    public static final int layout_72 = 0x7f060177;
    public static final int layout_76 = 0x7f060178;
    public static final int layout_8 = 0x7f060179;
    public static final int layout_80 = 0x7f06017a;
    public static final int layout_800 = 0x7f06017b;
    public static final int layout_82 = 0x7f06017c;
    public static final int layout_84 = 0x7f06017d;
    public static final int layout_85 = 0x7f06017e;
    public static final int layout_86 = 0x7f06017f;
    public static final int layout_88 = 0x7f060180;
    public static final int layout_90 = 0x7f060181;
    public static final int layout_94 = 0x7f060182;
    public static final int layout_96 = 0x7f060183;
    public static final int layout_98 = 0x7f060184;
    /**
     * Letters sort above digits, so layout_header_height closes the layout_ block at 0x7f060185,
     * directly after layout_98 at 0x7f060184.
     */
    public static final int layout_header_height = 0x7f060185;
    public static final int ll_height = 0x7f060186;
    public static final int ll_height1 = 0x7f060187;
    public static final int login_bottom_margin_top = 0x7f060188;
    public static final int login_btn_height = 0x7f060189;
    public static final int login_btn_wdith = 0x7f06018a;
    public static final int login_button_padbuttom = 0x7f06018b;
    public static final int login_edit_height = 0x7f06018c;
    public static final int login_edit_height_padding = 0x7f06018d;
    public static final int login_edit_layout_margintop = 0x7f06018e;
    public static final int login_edit_padtop = 0x7f06018f;
    public static final int login_edit_width = 0x7f060190;
    public static final int login_edit_width_all = 0x7f060191;
    public static final int login_edittext_width = 0x7f060192;
    public static final int login_image_size = 0x7f060193;
    public static final int login_logo_margin_top = 0x7f060194;
    public static final int login_text_size = 0x7f060195;
    public static final int logo_maring_top = 0x7f060196;
    public static final int logo_text_maring_top = 0x7f060197;
    public static final int low_20_mini = 0x7f060198;
    public static final int low_22_assist = 0x7f060199;
    public static final int main_item_margin = 0x7f06019a;
    public static final int main_iv_margin = 0x7f06019b;
    public static final int main_iv_width = 0x7f06019c;
    public static final int mainset_bt_area_height = 0x7f06019d;
    public static final int mainset_bt_btn_size = 0x7f06019e;
    public static final int mainset_bt_search_btn_area_height = 0x7f06019f;
    public static final int mainset_bt_text_size = 0x7f0601a0;
    /**
     * Digits sort below the underscore, so margin10 and margin20 at 0x7f0601a1 and 0x7f0601a2
     * precede margin_cb. margin_cb then precedes margin_chat_activity because 'b' sorts below 'h'.
     */
    public static final int margin10 = 0x7f0601a1;
    public static final int margin20 = 0x7f0601a2;
    public static final int margin_cb = 0x7f0601a3;
    public static final int margin_chat_activity = 0x7f0601a4;
    /**
     * marging_above_image follows the margin names and does not mix with them. At the seventh
     * character '_' (0x5f) sorts below 'g' (0x67), so every margin_ entry ends by 0x7f0601a4
     * before this one takes 0x7f0601a5.
     */
    public static final int marging_above_image = 0x7f0601a5;
    public static final int marging_padding = 0x7f0601a6;
    public static final int marging_top_blow = 0x7f0601a7;
    public static final int menutop_image_height = 0x7f0601a8;
    public static final int menutop_image_height_land = 0x7f0601a9;
    public static final int menutop_image_size = 0x7f0601aa;
    public static final int menutop_image_size_land = 0x7f0601ab;
    public static final int menutop_title_size = 0x7f0601ac;
    public static final int menutop_title_size_date = 0x7f0601ad;
    public static final int menutop_title_size_land = 0x7f0601ae;
    public static final int ms_item_height = 0x7f0601af;
    public static final int ms_padding_left = 0x7f0601b0;
    public static final int ms_padding_top = 0x7f0601b1;
    public static final int ms_popup_padding_left = 0x7f0601b2;
    public static final int ms_popup_padding_top = 0x7f0601b3;
    public static final int ms_text_size = 0x7f0601b4;
    public static final int new_datastream_team_textsize = 0x7f0601b5;
    public static final int new_datastream_textsize = 0x7f0601b6;
    public static final int normal_26_describe = 0x7f0601b7;
    public static final int normal_28_content = 0x7f0601b8;
    public static final int notification_action_icon_size = 0x7f0601b9;
    public static final int notification_action_text_size = 0x7f0601ba;
    public static final int notification_big_circle_margin = 0x7f0601bb;
    public static final int notification_content_margin_start = 0x7f0601bc;
    public static final int notification_large_icon_height = 0x7f0601bd;
    public static final int notification_large_icon_width = 0x7f0601be;
    public static final int notification_main_column_padding_top = 0x7f0601bf;
    public static final int notification_media_narrow_margin = 0x7f0601c0;
    public static final int notification_right_icon_size = 0x7f0601c1;
    public static final int notification_right_side_padding_top = 0x7f0601c2;
    public static final int notification_small_icon_background_padding = 0x7f0601c3;
    public static final int notification_small_icon_size_as_large = 0x7f0601c4;
    public static final int notification_subtext_size = 0x7f0601c5;
    public static final int notification_top_pad = 0x7f0601c6;
    public static final int notification_top_pad_large_text = 0x7f0601c7;
    public static final int nox_btn_height = 0x7f0601c8;
    public static final int nox_ds_font_size = 0x7f0601c9;
    public static final int nox_margin = 0x7f0601ca;
    public static final int nox_margin_new = 0x7f0601cb;
    public static final int nox_wave_size = 0x7f0601cc;
    public static final int nox_wave_size_new = 0x7f0601cd;
    public static final int padding3dp = 0x7f0601ce;
    public static final int padding5dp = 0x7f0601cf;
    public static final int padding_large = 0x7f0601d0;
    public static final int padding_medium = 0x7f0601d1;
    public static final int padding_search_bar = 0x7f0601d2;
    public static final int padding_small = 0x7f0601d3;
    public static final int password_edit_height = 0x7f0601d4;
    public static final int pick_max_font_size = 0x7f0601d5;
    public static final int pick_max_font_size_new = 0x7f0601d6;
    public static final int pick_min_font_size = 0x7f0601d7;
    public static final int pick_min_font_size_new = 0x7f0601d8;
    public static final int print_button_size = 0x7f0601d9;
    public static final int register_btn_height = 0x7f0601da;
    public static final int register_btn_width = 0x7f0601db;
    public static final int register_edit_height = 0x7f0601dc;
    public static final int register_image_height = 0x7f0601dd;
    public static final int register_margin = 0x7f0601de;
    public static final int register_text_size = 0x7f0601df;
    public static final int reset_password_height = 0x7f0601e0;
    public static final int reset_text_size = 0x7f0601e1;
    public static final int reset_text_width = 0x7f0601e2;
    public static final int scale_text_size = 0x7f0601e3;
    public static final int sensor_textview_text_size = 0x7f0601e4;
    /**
     * sersor_bt_height follows sensor_textview_text_size because the third letters differ, 'n'
     * sorting below 'r'. The two spellings form separate runs: sensor_ ends at 0x7f0601e4 and
     * sersor_ begins at 0x7f0601e5.
     */
    public static final int sersor_bt_height = 0x7f0601e5;
    public static final int sersor_bt_width = 0x7f0601e6;
    public static final int sersor_ll_min_height = 0x7f0601e7;
    public static final int sersor_textview_text_size = 0x7f0601e8;
    public static final int sersor_textview_text_size_two = 0x7f0601e9;
    public static final int setlight_auto_height = 0x7f0601ea;
    public static final int setlight_auto_width = 0x7f0601eb;
    public static final int share_button_size = 0x7f0601ec;
    public static final int show_data_stream_margin_right = 0x7f0601ed;
    public static final int show_list_big_label_size = 0x7f0601ee;
    public static final int show_list_small_label_size = 0x7f0601ef;
    public static final int show_list_text_size = 0x7f0601f0;
    public static final int show_vdi_text_size = 0x7f0601f1;
    public static final int showdatastream_chart = 0x7f0601f2;
    public static final int showdatastream_compare_value_landscape = 0x7f0601f3;
    public static final int showdatastream_compare_value_portrait = 0x7f0601f4;
    public static final int showdatastream_unit = 0x7f0601f5;
    public static final int showdatastream_value = 0x7f0601f6;
    public static final int sidebar_text_size = 0x7f0601f7;
    public static final int size_avatar = 0x7f0601f8;
    public static final int sliding_item_height = 0x7f0601f9;
    public static final int sliding_item_height_land = 0x7f0601fa;
    public static final int sliding_item_imagesize = 0x7f0601fb;
    public static final int sliding_item_imagesize_land = 0x7f0601fc;
    public static final int sliding_item_textsize = 0x7f0601fd;
    public static final int sliding_item_textsize_land = 0x7f0601fe;
    /**
     * sp_14 at 0x7f0601ff and sp_height at 0x7f060200 keep the one-step rule across a carry in the
     * hex digits. The digit after the underscore puts sp_14 first, and '_' below 'l' puts both
     * ahead of every spl_ name.
     */
    public static final int sp_14 = 0x7f0601ff;
    public static final int sp_height = 0x7f060200;
    public static final int spl_logo1_height = 0x7f060201;
    /**
     * 'c' sorts below 'l', so spl_logo1_height_cnj at 0x7f060202 sits between spl_logo1_height
     * (0x7f060201) and spl_logo1_height_land (0x7f060203). A _land variant is therefore not always
     * adjacent to its base name.
     */
    public static final int spl_logo1_height_cnj = 0x7f060202;
    public static final int spl_logo1_height_land = 0x7f060203;
    public static final int spl_logo1_margin_top = 0x7f060204;
    public static final int spl_logo1_margin_top_land = 0x7f060205;
    public static final int spl_logo1_width = 0x7f060206;
    public static final int spl_logo1_width_cnj = 0x7f060207;
    public static final int spl_logo1_width_land = 0x7f060208;
    public static final int spl_logo2_height = 0x7f060209;
    public static final int spl_logo2_height_land = 0x7f06020a;
    public static final int spl_logo2_margin_bottom = 0x7f06020b;
    public static final int spl_logo2_margin_bottom_land = 0x7f06020c;
    public static final int spl_logo2_width = 0x7f06020d;
    public static final int spl_logo2_width_land = 0x7f06020e;
    /**
     * Every spl_ entry precedes every splash_ entry because '_' (0x5f) is below 'a' (0x61) at the
     * fourth character. splash_logo2_height starts the splash_ run at 0x7f06020f and comes before
     * splash_logo_height because '2' sorts below '_'.
     */
    public static final int splash_logo2_height = 0x7f06020f;
    public static final int splash_logo2_margin_bottom = 0x7f060210;
    public static final int splash_logo2_width = 0x7f060211;
    public static final int splash_logo_height = 0x7f060212;
    public static final int splash_logo_height_land = 0x7f060213;
    public static final int splash_logo_margin_top = 0x7f060214;
    public static final int splash_logo_width = 0x7f060215;
    public static final int splash_logo_width_land = 0x7f060216;
    /**
     * splash_logo_width_land is a prefix of splash_logo_width_landscape, so the pair take
     * 0x7f060216 and 0x7f060217, directly after splash_logo_width at 0x7f060215.
     */
    public static final int splash_logo_width_landscape = 0x7f060217;
    public static final int splash_text_size = 0x7f060218;
    public static final int splash_version_size = 0x7f060219;
    public static final int subtitle_corner_radius = 0x7f06021a;
    public static final int subtitle_outline_width = 0x7f06021b;
    public static final int subtitle_shadow_offset = 0x7f06021c;
    public static final int subtitle_shadow_radius = 0x7f06021d;
    public static final int sysname_text_size = 0x7f06021e;
    public static final int systime_text_size = 0x7f06021f;
    public static final int tag_width = 0x7f060220;
    /**
     * text3_maringleft and the two text4_ names take 0x7f060221 to 0x7f060223. They come before
     * text_content1 at 0x7f060224 because digits sort below the underscore.
     */
    public static final int text3_maringleft = 0x7f060221;
    public static final int text4_maringleft = 0x7f060222;
    public static final int text4_maringleft_landscape = 0x7f060223;
    public static final int text_content1 = 0x7f060224;
    public static final int text_content2 = 0x7f060225;
    public static final int text_content3 = 0x7f060226;
    public static final int text_line_spacing = 0x7f060227;
    public static final int text_margin_image = 0x7f060228;
    public static final int text_size = 0x7f060229;
    public static final int text_size_m = 0x7f06022a;
    public static final int text_size_s = 0x7f06022b;
    public static final int text_size_x = 0x7f06022c;
    public static final int text_text_margin_top = 0x7f06022d;
    public static final int text_title = 0x7f06022e;
    public static final int text_title_icon = 0x7f06022f;
    public static final int texttotext_view_width = 0x7f060230;
    /**
     * title_bar_tag_radius and titlebar_tv_size differ only by an underscore, yet they are
     * separate fields. title_height at 0x7f060232 falls between them because '_' sorts below 'b'
     * at the sixth character.
     */
    public static final int title_bar_tag_radius = 0x7f060231;
    public static final int title_height = 0x7f060232;
    public static final int titlebar_tv_size = 0x7f060233;
    public static final int titlebar_tv_size_land = 0x7f060234;
    public static final int tooltip_corner_radius = 0x7f060235;
    public static final int tooltip_horizontal_padding = 0x7f060236;
    public static final int tooltip_margin = 0x7f060237;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f060238;
    public static final int tooltip_precise_anchor_threshold = 0x7f060239;
    public static final int tooltip_vertical_padding = 0x7f06023a;
    public static final int tooltip_y_offset_non_touch = 0x7f06023b;
    public static final int tooltip_y_offset_touch = 0x7f06023c;
    public static final int toomuch_datastream_size = 0x7f06023d;
    public static final int toomuch_datastream_width = 0x7f06023e;
    /**
     * Letter suffixes are ordered by character only. tv_size_m (0x7f06023f) precedes tv_size_ms
     * (0x7f060240), and tv_size_x, tv_size_xs and tv_size_xxs follow at 0x7f060242 to 0x7f060244,
     * since 's' sorts below 'x'.
     */
    public static final int tv_size_m = 0x7f06023f;
    public static final int tv_size_ms = 0x7f060240;
    public static final int tv_size_s = 0x7f060241;
    public static final int tv_size_x = 0x7f060242;
    public static final int tv_size_xs = 0x7f060243;
    public static final int tv_size_xxs = 0x7f060244;
    public static final int upgrade_vehicle_all_btn_height = 0x7f060245;
    public static final int upgrade_vehicle_item_caption_size = 0x7f060246;
    public static final int upgrade_vehicle_item_min_height = 0x7f060247;
    public static final int ureapump_atsmain_small_textsize = 0x7f060248;
    public static final int ureapump_atsmain_textsize = 0x7f060249;
    public static final int ureapump_bt_height = 0x7f06024a;
    public static final int ureapump_bt_height_new = 0x7f06024b;
    public static final int ureapump_bt_text_size = 0x7f06024c;
    /**
     * ureapump_bt_text_size at 0x7f06024c falls between the height pair and the width pair, since
     * 't' sorts between 'h' and 'w'. Here a base name and its _new variant always differ by one,
     * but the distance from one pair to the next varies.
     */
    public static final int ureapump_bt_width = 0x7f06024d;
    public static final int ureapump_bt_width_new = 0x7f06024e;
    public static final int ureapump_text_size = 0x7f06024f;
    public static final int ureapump_tip_text_size = 0x7f060250;
    public static final int vehic_text_size = 0x7f060251;
    public static final int vehicle_bt_height = 0x7f060252;
    public static final int vehicle_bt_width = 0x7f060253;
    /**
     * vehicle_image_width at 0x7f060254 precedes vehicle_img_height at 0x7f060255 because at the
     * eleventh character 'a' sorts below 'g'. vehicle_img_wdith is used as it is spelled.
     */
    public static final int vehicle_image_width = 0x7f060254;
    public static final int vehicle_img_height = 0x7f060255;
    public static final int vehicle_img_wdith = 0x7f060256;
    public static final int vehicle_info_width = 0x7f060257;
    public static final int vehicle_width = 0x7f060258;
    /**
     * "vehicle_" sorts below "vehicled" because '_' is below 'd'. So vehicledit_fr_text_width at
     * 0x7f060259 follows vehicle_width at 0x7f060258, and the vehiclenew_ names come after it
     * because 'n' sorts above 'd'.
     */
    public static final int vehicledit_fr_text_width = 0x7f060259;
    public static final int vehiclenew_bt_height = 0x7f06025a;
    public static final int vehiclenew_text_width = 0x7f06025b;
    public static final int web_button_size = 0x7f06025c;
    public static final int word_all_width = 0x7f06025d;
    public static final int word_all_width_item = 0x7f06025e;
    public static final int word_text_size = 0x7f06025f;
    /**
     * The last two fields take 0x7f060260 and 0x7f060261. Since 0x261 is 609, offsets 0 through
     * 609 match the 610 fields declared here one for one, with none missing or repeated.
     */
    public static final int ylcgqcs_bottom = 0x7f060260;
    public static final int ywwdcgq_bottom = 0x7f060261;

    /**
     * Private and empty, so no instance can be created from outside the class. It also replaces
     * the public default constructor Java would otherwise add.
     */
    private R$dimen() {
    }
}
