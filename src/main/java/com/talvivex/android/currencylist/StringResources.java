/*
 * Holds named int constants for text entries in a final class, in three groups separated by blank
 * lines. Three of them, add_transaction_currency, delete and edit, are blank finals set by the
 * static initializer, so reads of them go through class initialization at run time. All the others
 * are constant variables whose values are compiled into code that reads them.
 */
package com.talvivex.android.currencylist;

public final class StringResources
{
    /**
     * Values ascend with declaration order across all three groups, from 0x7f050000 here to
     * 0x7f050038 for url_subjects.
     */
    public static final int abc_action_bar_home_description = 0x7f050000;
    public static final int abc_action_bar_home_description_format = 0x7f050001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f050002;
    public static final int abc_action_bar_up_description = 0x7f050003;
    public static final int abc_action_menu_overflow_description = 0x7f050004;
    public static final int abc_action_mode_done = 0x7f050005;
    public static final int abc_activity_chooser_view_see_all = 0x7f050006;
    public static final int abc_activitychooserview_choose_application = 0x7f050007;
    public static final int abc_capital_off = 0x7f050008;
    public static final int abc_capital_on = 0x7f050009;
    public static final int abc_search_hint = 0x7f05000a;
    public static final int abc_searchview_description_clear = 0x7f05000b;
    public static final int abc_searchview_description_query = 0x7f05000c;
    public static final int abc_searchview_description_search = 0x7f05000d;
    public static final int abc_searchview_description_submit = 0x7f05000e;
    public static final int abc_searchview_description_voice = 0x7f05000f;
    public static final int abc_shareactionprovider_share_with = 0x7f050010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f050011;
    public static final int abc_toolbar_collapse_description = 0x7f050012;
    public static final int status_bar_notification_info_overflow = 0x7f050013;

    public static final int action_from_background = 0x7f050019;
    public static final int add = 0x7f05001a;
    public static final int add_product = 0x7f05001b;
    /**
     * This blank final is set to 0x7f05001c in the static block. That value slots between
     * add_product at 0x7f05001b and app_name at 0x7f05001d.
     */
    public static final int add_transaction_currency;
    public static final int app_name = 0x7f05001d;
    public static final int appbar_scrolling_view_behavior = 0x7f05001e;
    public static final int bottom_sheet_behavior = 0x7f05001f;
    public static final int cancel = 0x7f050020;
    public static final int character_counter_pattern = 0x7f050021;
    public static final int chart_indicator_close = 0x7f050022;
    public static final int chart_indicator_high = 0x7f050023;
    public static final int chart_indicator_low = 0x7f050024;
    public static final int chart_indicator_ma10 = 0x7f050025;
    public static final int chart_indicator_ma20 = 0x7f050026;
    public static final int chart_indicator_ma5 = 0x7f050027;
    public static final int chart_indicator_open = 0x7f050028;
    public static final int confirm = 0x7f050029;
    /**
     * delete and edit are blank finals too, set to 0x7f05002a and 0x7f05002d in the static block.
     * Neither can be a switch case label.
     */
    public static final int delete;
    public static final int dialog_loading = 0x7f05002b;
    public static final int dialog_waiting = 0x7f05002c;
    public static final int edit;
    public static final int key_background_check = 0x7f05002e;
    public static final int key_log_auto_scroll = 0x7f05002f;
    public static final int network_handshake_pb = 0x7f050030;
    public static final int network_mobile = 0x7f050031;
    public static final int network_not_usable = 0x7f050032;
    public static final int network_wifi = 0x7f050034;

    public static final int tag_list_cell = 0x7f050035;
    public static final int tag_list_position = 0x7f050036;
    public static final int tag_list_section = 0x7f050037;
    public static final int url_subjects = 0x7f050038;

    /**
     * Assigns the three blank finals once, at class initialization. Each must be set exactly once
     * here for the class to compile. Until this block runs, a reader caught in an initialization
     * cycle would see 0.
     */
    static
    {
        add_transaction_currency = 0x7f05001c;
        delete = 0x7f05002a;
        edit = 0x7f05002d;
    }
}
