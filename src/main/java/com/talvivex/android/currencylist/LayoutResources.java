/*
 * Maps layout names to int constants in a final class. Most are compile-time constants set where
 * they are declared. Four fields are blank finals that the static initializer at the end fills in:
 * activity_currency_add, activity_currency_fav, item_currency_add and item_currency_fav. Those
 * four are read at run time and cannot serve as switch case labels. The rest are copied into any
 * code that uses them when that code compiles.
 */
package com.talvivex.android.currencylist;

public final class LayoutResources
{
    /**
     * Values increase in declaration order, starting at 0x7f030000. The four blank finals get
     * numbers in the static block that fit this sequence. For example, activity_currency_add takes
     * 0x7f030019, right after abc_select_dialog_material at 0x7f030018.
     */
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
    public static final int abc_alert_dialog_material = 0x7f03000a;
    public static final int abc_dialog_title_material = 0x7f03000b;
    public static final int abc_expanded_menu_layout = 0x7f03000c;
    public static final int abc_list_menu_item_checkbox = 0x7f03000d;
    public static final int abc_list_menu_item_icon = 0x7f03000e;
    public static final int abc_list_menu_item_layout = 0x7f03000f;
    public static final int abc_list_menu_item_radio = 0x7f030010;
    public static final int abc_popup_menu_item_layout = 0x7f030011;
    public static final int abc_screen_content_include = 0x7f030012;
    public static final int abc_screen_simple = 0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030014;
    public static final int abc_screen_toolbar = 0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030016;
    public static final int abc_search_view = 0x7f030017;
    public static final int abc_select_dialog_material = 0x7f030018;
    /**
     * This blank final gets 0x7f030019 in the static block, and activity_currency_fav below gets
     * 0x7f03001a. Code that compares against them must use an if test, not a switch case.
     */
    public static final int activity_currency_add;
    public static final int activity_currency_fav;
    public static final int activity_web = 0x7f03001c;
    public static final int design_bottom_sheet_dialog = 0x7f03001d;
    public static final int design_layout_snackbar = 0x7f03001e;
    public static final int design_layout_snackbar_include = 0x7f03001f;
    public static final int design_layout_tab_icon = 0x7f030020;
    public static final int design_layout_tab_text = 0x7f030021;
    public static final int design_menu_item_action_area = 0x7f030022;
    public static final int design_navigation_item = 0x7f030023;
    public static final int design_navigation_item_header = 0x7f030024;
    public static final int design_navigation_item_separator = 0x7f030025;
    public static final int design_navigation_item_subheader = 0x7f030026;
    public static final int design_navigation_menu = 0x7f030027;
    public static final int design_navigation_menu_item = 0x7f030028;
    /**
     * This field is also assigned in the static block, to 0x7f030029. That places it between
     * design_navigation_menu_item at 0x7f030028 and layout_black_circle_progress_window at
     * 0x7f03002b. item_currency_fav takes 0x7f03002a.
     */
    public static final int item_currency_add;
    public static final int item_currency_fav;
    public static final int layout_black_circle_progress_window = 0x7f03002b;
    public static final int layout_chart = 0x7f03002c;
    public static final int layout_chart_header = 0x7f03002d;
    public static final int layout_log = 0x7f03002e;
    public static final int layout_multiple_web = 0x7f03002f;
    public static final int layout_single_web = 0x7f030030;
    public static final int layout_toolbar_center_title = 0x7f030031;
    public static final int layout_toolbar_er = 0x7f030032;
    public static final int layout_toolbar_normal = 0x7f030033;
    public static final int layout_toolbar_search_view = 0x7f030034;
    public static final int nest_web = 0x7f030035;
    public static final int normal_web = 0x7f030036;
    public static final int notification_media_action = 0x7f030037;
    public static final int notification_media_cancel_action = 0x7f030038;
    public static final int notification_template_big_media = 0x7f030039;
    public static final int notification_template_big_media_narrow = 0x7f03003a;
    public static final int notification_template_lines = 0x7f03003b;
    public static final int notification_template_media = 0x7f03003c;
    public static final int notification_template_part_chronometer = 0x7f03003d;
    public static final int notification_template_part_time = 0x7f03003e;
    public static final int select_dialog_item_material = 0x7f03003f;
    public static final int select_dialog_multichoice_material = 0x7f030040;
    public static final int select_dialog_singlechoice_material = 0x7f030041;
    public static final int simple_text_item = 0x7f030042;
    public static final int simple_text_section = 0x7f030043;
    public static final int support_simple_spinner_dropdown_item = 0x7f030044;

    /**
     * Runs once, at class initialization. Each of the four blank finals must be assigned here
     * exactly once or the class does not compile. Unlike the declared constants, a value edited
     * here reaches callers without recompiling them, because they read the field at run time.
     */
    static
    {
        activity_currency_add = 0x7f030019;
        activity_currency_fav = 0x7f03001a;
        item_currency_add = 0x7f030029;
        item_currency_fav = 0x7f03002a;
    }
}
