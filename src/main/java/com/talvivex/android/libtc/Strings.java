/*
 * Holds one named int constant per field in a final class, listed by name in character-code order.
 */
package com.talvivex.android.libtc;

/**
 * Fields are compile-time constants, so referring classes keep the value they were compiled with
 * until they are rebuilt.
 */
public final class Strings {
    /**
     * The nineteen abc_ fields from here to abc_toolbar_collapse_description hold 2131034112
     * through 2131034130, rising by one per field.
     */
    public static final int abc_action_bar_home_description = 2131034112;
    public static final int abc_action_bar_home_description_format = 2131034113;
    public static final int abc_action_bar_home_subtitle_description_format = 2131034114;
    public static final int abc_action_bar_up_description = 2131034115;
    public static final int abc_action_menu_overflow_description = 2131034116;
    public static final int abc_action_mode_done = 2131034117;
    public static final int abc_activity_chooser_view_see_all = 2131034118;
    public static final int abc_activitychooserview_choose_application = 2131034119;
    public static final int abc_capital_off = 2131034120;
    public static final int abc_capital_on = 2131034121;
    public static final int abc_search_hint = 2131034122;
    public static final int abc_searchview_description_clear = 2131034123;
    public static final int abc_searchview_description_query = 2131034124;
    public static final int abc_searchview_description_search = 2131034125;
    public static final int abc_searchview_description_submit = 2131034126;
    public static final int abc_searchview_description_voice = 2131034127;
    public static final int abc_shareactionprovider_share_with = 2131034128;
    public static final int abc_shareactionprovider_share_with_application = 2131034129;
    public static final int abc_toolbar_collapse_description = 2131034130;
    /**
     * action_from_background jumps to 2131034137, and later steps are uneven: confirm holds
     * 2131034153 and dialog_loading holds 2131034155.
     */
    public static final int action_from_background = 2131034137;
    public static final int appbar_scrolling_view_behavior = 2131034142;
    public static final int bottom_sheet_behavior = 2131034143;
    public static final int cancel = 2131034144;
    public static final int character_counter_pattern = 2131034145;
    /**
     * The seven chart_indicator_ fields hold 2131034146 through 2131034152 in name order, so ma10
     * and ma20 come before ma5 by character, while ma5 holds the highest of the three.
     */
    public static final int chart_indicator_close = 2131034146;
    public static final int chart_indicator_high = 2131034147;
    public static final int chart_indicator_low = 2131034148;
    public static final int chart_indicator_ma10 = 2131034149;
    public static final int chart_indicator_ma20 = 2131034150;
    public static final int chart_indicator_ma5 = 2131034151;
    public static final int chart_indicator_open = 2131034152;
    public static final int confirm = 2131034153;
    public static final int dialog_loading = 2131034155;
    public static final int dialog_waiting = 2131034156;
    public static final int key_background_check = 2131034158;
    public static final int key_log_auto_scroll = 2131034159;
    public static final int network_handshake_pb = 2131034160;
    public static final int network_mobile = 2131034161;
    public static final int network_not_usable = 2131034162;
    public static final int network_wifi = 2131034164;
    /**
     * status_bar_notification_info_overflow sits between network_wifi and tag_list_cell by name,
     * yet holds 2131034131, the number just after the abc_ run ends at 2131034130.
     */
    public static final int status_bar_notification_info_overflow = 2131034131;
    public static final int tag_list_cell = 2131034165;
    public static final int tag_list_position = 2131034166;
    public static final int tag_list_section = 2131034167;
    /**
     * url_subjects holds 2131034168, the highest value in this class.
     */
    public static final int url_subjects = 2131034168;
}
