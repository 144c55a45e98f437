/*
 * Holds one named int constant per field in a final class; the fields are the class's only
 * declared members.
 */
package com.talvivex.android.libtc;

/**
 * Being compile-time constants, these fields may serve as case labels in a switch on an int, which
 * a static field set at run time could not.
 */
public final class Id {
    /**
     * Names are ordered by character code, so action0 precedes action_bar because the digit 0
     * sorts before the underscore; values do not follow that order, as action0 holds 2131493017
     * and action_bar holds 2131492964.
     */
    public static final int action0 = 2131493017;
    public static final int action_bar = 2131492964;
    /**
     * action_bar_activity_content holds 2131492864, the lowest value in this class.
     */
    public static final int action_bar_activity_content = 2131492864;
    public static final int action_bar_container = 2131492963;
    public static final int action_bar_root = 2131492959;
    public static final int action_bar_spinner = 2131492865;
    public static final int action_bar_subtitle = 2131492933;
    public static final int action_bar_title = 2131492932;
    public static final int action_context_bar = 2131492965;
    public static final int action_divider = 2131493021;
    public static final int action_menu_divider = 2131492866;
    public static final int action_menu_presenter = 2131492867;
    public static final int action_mode_bar = 2131492961;
    public static final int action_mode_bar_stub = 2131492960;
    public static final int action_mode_close_button = 2131492934;
    public static final int activity_chooser_view_content = 2131492935;
    /**
     * alertTitle shows that mixed-case names sit in the same list as underscore names, ordered by
     * the same character codes.
     */
    public static final int alertTitle = 2131492947;
    public static final int always = 2131492925;
    public static final int appbar = 2131492868;
    public static final int beginning = 2131492923;
    public static final int bottom = 2131492903;
    public static final int buttonPanel = 2131492942;
    public static final int cancel_action = 2131493018;
    public static final int center = 2131492904;
    public static final int center_horizontal = 2131492905;
    public static final int center_vertical = 2131492906;
    public static final int checkbox = 2131492956;
    public static final int chronometer = 2131493024;
    public static final int clip_horizontal = 2131492918;
    public static final int clip_vertical = 2131492919;
    public static final int collapseActionView = 2131492926;
    public static final int contentPanel = 2131492948;
    public static final int custom = 2131492954;
    public static final int customPanel = 2131492953;
    public static final int decor_content_parent = 2131492962;
    public static final int default_activity_button = 2131492938;
    /**
     * The five design_ fields run from design_bottom_sheet to design_navigation_view, with values
     * from 2131492985 to 2131492992 spread unevenly.
     */
    public static final int design_bottom_sheet = 2131492985;
    public static final int design_menu_item_action_area = 2131492992;
    public static final int design_menu_item_action_area_stub = 2131492991;
    public static final int design_menu_item_text = 2131492990;
    public static final int design_navigation_view = 2131492989;
    public static final int disableHome = 2131492888;
    public static final int edit_query = 2131492966;
    public static final int end = 2131492907;
    public static final int end_padder = 2131493029;
    public static final int enterAlways = 2131492895;
    public static final int enterAlwaysCollapsed = 2131492896;
    /**
     * The seven er_ fields run from er_log_clear to er_vs_single_web; er_log_clear, er_log_dismiss
     * and er_log_scroll hold 2131493013, 2131493014 and 2131493012, so even within a group the
     * values do not follow name order.
     */
    public static final int er_log_clear = 2131493013;
    public static final int er_log_dismiss = 2131493014;
    public static final int er_log_scroll = 2131493012;
    public static final int er_toolbar_title = 2131493015;
    public static final int er_tv_log = 2131493011;
    public static final int er_vs_multiple_web = 2131492983;
    public static final int er_vs_single_web = 2131492982;
    public static final int exitUntilCollapsed = 2131492897;
    /**
     * expand_activities_button comes before expanded_menu because the underscore sorts before the
     * letter e.
     */
    public static final int expand_activities_button = 2131492936;
    public static final int expanded_menu = 2131492955;
    public static final int fill = 2131492920;
    public static final int fill_horizontal = 2131492921;
    public static final int fill_vertical = 2131492908;
    public static final int fixed = 2131492930;
    /**
     * home and homeAsUp hold 2131492869 and 2131492889; a longer name that begins with a shorter
     * one follows it in this order.
     */
    public static final int home = 2131492869;
    public static final int homeAsUp = 2131492889;
    public static final int icon = 2131492940;
    public static final int ifRoom = 2131492927;
    public static final int image = 2131492937;
    public static final int info = 2131493028;
    public static final int item_touch_helper_previous_elevation = 2131492870;
    public static final int iv_drag = 2131493030;
    public static final int left = 2131492909;
    public static final int line1 = 2131493022;
    public static final int line3 = 2131493026;
    /**
     * listMode precedes list_item because an uppercase letter sorts before the underscore.
     */
    public static final int listMode = 2131492885;
    public static final int list_item = 2131492939;
    public static final int ll_chart_header = 2131493001;
    public static final int log_view = 2131492871;
    public static final int media_actions = 2131493020;
    public static final int middle = 2131492924;
    public static final int mini = 2131492922;
    public static final int multiply = 2131492913;
    public static final int navigation_header_container = 2131492988;
    public static final int never = 2131492928;
    public static final int none = 2131492890;
    public static final int normal = 2131492886;
    public static final int parallax = 2131492901;
    public static final int parentPanel = 2131492944;
    public static final int pb = 2131492998;
    public static final int pb_chart = 2131493000;
    public static final int pin = 2131492902;
    public static final int progress_circular = 2131492872;
    public static final int progress_horizontal = 2131492873;
    public static final int radio = 2131492958;
    public static final int right = 2131492910;
    public static final int root_content = 2131492874;
    public static final int screen = 2131492914;
    public static final int scroll = 2131492898;
    /**
     * scrollIndicatorDown, scrollIndicatorUp and scrollView all come before scrollable, since
     * uppercase letters sort before lowercase ones.
     */
    public static final int scrollIndicatorDown = 2131492952;
    public static final int scrollIndicatorUp = 2131492949;
    public static final int scrollView = 2131492950;
    public static final int scrollable = 2131492931;
    /**
     * The ten search_ fields from search_badge to search_voice_btn hold values from 2131492967 to
     * 2131492977; search_bar holds the lowest of them, 2131492967, though it stands second.
     */
    public static final int search_badge = 2131492968;
    public static final int search_bar = 2131492967;
    public static final int search_button = 2131492969;
    public static final int search_close_btn = 2131492974;
    public static final int search_edit_frame = 2131492970;
    public static final int search_go_btn = 2131492976;
    public static final int search_mag_icon = 2131492971;
    public static final int search_plate = 2131492972;
    public static final int search_src_text = 2131492973;
    public static final int search_voice_btn = 2131492977;
    public static final int select_dialog_listview = 2131492978;
    public static final int shortcut = 2131492957;
    public static final int showCustom = 2131492891;
    public static final int showHome = 2131492892;
    public static final int showTitle = 2131492893;
    public static final int snackbar_action = 2131492987;
    public static final int snackbar_text = 2131492986;
    public static final int snap = 2131492899;
    public static final int spacer = 2131492943;
    /**
     * split_action_bar holds 2131492875, next to root_content's 2131492874 and tabs' 2131492876 in
     * value, though those names sit apart from it in the list.
     */
    public static final int split_action_bar = 2131492875;
    public static final int src_atop = 2131492915;
    public static final int src_in = 2131492916;
    public static final int src_over = 2131492917;
    public static final int start = 2131492911;
    /**
     * status_bar_latest_event_content sorts after start, since r comes before t, and before
     * submit_area, since t comes before u.
     */
    public static final int status_bar_latest_event_content = 2131493019;
    public static final int submit_area = 2131492975;
    public static final int sv = 2131493016;
    public static final int tabMode = 2131492887;
    public static final int tabs = 2131492876;
    /**
     * text, text2 and textSpacerNoButtons show that a shorter name sorts before any longer name it
     * begins.
     */
    public static final int text = 2131493027;
    public static final int text2 = 2131493025;
    public static final int textSpacerNoButtons = 2131492951;
    public static final int time = 2131493023;
    public static final int title = 2131492941;
    public static final int title_template = 2131492946;
    public static final int toolbar = 2131492877;
    public static final int top = 2131492912;
    public static final int topPanel = 2131492945;
    public static final int touch_outside = 2131492984;
    public static final int tv = 2131492999;
    /**
     * The nine tv_chart_ fields follow; tv_chart_ma10 and tv_chart_ma20 precede tv_chart_ma5
     * because names compare one character at a time and 1 and 2 sort before 5, though ma5 holds
     * the lowest of the three values, 2131493008.
     */
    public static final int tv_chart_close = 2131493007;
    public static final int tv_chart_date = 2131493003;
    public static final int tv_chart_high = 2131493005;
    public static final int tv_chart_low = 2131493006;
    public static final int tv_chart_ma10 = 2131493009;
    public static final int tv_chart_ma20 = 2131493010;
    public static final int tv_chart_ma5 = 2131493008;
    public static final int tv_chart_open = 2131493004;
    public static final int tv_chart_type = 2131493002;
    public static final int up = 2131492879;
    public static final int useLogo = 2131492894;
    /**
     * v_sep holds 2131493031, the highest value in this class.
     */
    public static final int v_sep = 2131493031;
    public static final int view_offset_helper = 2131492880;
    public static final int view_pager = 2131492881;
    public static final int withText = 2131492929;
    public static final int wrap_content = 2131492900;
    /**
     * wv and wv_container close the list; renaming any field here shows up as a compile error at
     * each place the old name is used.
     */
    public static final int wv = 2131492883;
    public static final int wv_container = 2131492884;
}
