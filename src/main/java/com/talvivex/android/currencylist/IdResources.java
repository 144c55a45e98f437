/*
 * Holds a flat table of named int constants in a final class that nothing can extend. Most fields
 * are compile-time constants given their values where they are declared. Eight fields are blank
 * finals: bt_currenty_fav, cb_select_item_currency_fav, et_currency_add,
 * iv_indicator_item_currency_fav, iv_select_item_currency_add, rv, tv_text_item_currency_add and
 * tv_text_item_currency_fav. These get their values only in the static initializer at the end of
 * the class. Code that reads the fields sees two behaviours: a constant's value is copied into the
 * reading class when that class compiles, while a blank final is read at run time, after
 * IdResources has been initialized.
 */
package com.talvivex.android.currencylist;

/**
 * The class declares no constructor, so Java supplies a public no-argument one. All state is
 * static, so any instance would carry nothing of its own.
 */
public final class IdResources
{
    /**
     * Fields are listed by name, not by value. action0 holds 0x7f0c0099, a larger value than
     * action_bar's 0x7f0c0064 just below it. A new entry's place in this list therefore implies
     * nothing about the number it gets.
     */
    public static final int action0 = 0x7f0c0099;
    public static final int action_bar = 0x7f0c0064;
    public static final int action_bar_activity_content = 0x7f0c0000;
    public static final int action_bar_container = 0x7f0c0063;
    public static final int action_bar_root = 0x7f0c005f;
    public static final int action_bar_spinner = 0x7f0c0001;
    public static final int action_bar_subtitle = 0x7f0c0045;
    public static final int action_bar_title = 0x7f0c0044;
    public static final int action_context_bar = 0x7f0c0065;
    public static final int action_divider = 0x7f0c009d;
    public static final int action_menu_divider = 0x7f0c0002;
    public static final int action_menu_presenter = 0x7f0c0003;
    public static final int action_mode_bar = 0x7f0c0061;
    public static final int action_mode_bar_stub = 0x7f0c0060;
    public static final int action_mode_close_button = 0x7f0c0046;
    public static final int activity_chooser_view_content = 0x7f0c0047;
    public static final int alertTitle = 0x7f0c0053;
    public static final int always = 0x7f0c003d;
    public static final int appbar = 0x7f0c0004;
    public static final int beginning = 0x7f0c003b;
    public static final int bottom = 0x7f0c0027;
    /**
     * This is a blank final, so it gets no value here. The static block sets it to 0x7f0c0075. It
     * is not a constant variable, so it cannot be used as a switch case label. Any read of it also
     * makes the JVM initialize IdResources first.
     */
    public static final int bt_currenty_fav;
    public static final int buttonPanel = 0x7f0c004e;
    public static final int cancel_action = 0x7f0c009a;
    /**
     * This is another blank final. It holds 0 until the static block assigns 0x7f0c0083, so a
     * reader that runs during an initialization cycle involving this class would see 0.
     */
    public static final int cb_select_item_currency_fav;
    public static final int center = 0x7f0c0028;
    public static final int center_horizontal = 0x7f0c0029;
    public static final int center_vertical = 0x7f0c002a;
    public static final int checkbox = 0x7f0c005c;
    public static final int chronometer = 0x7f0c00a0;
    public static final int clip_horizontal = 0x7f0c0036;
    public static final int clip_vertical = 0x7f0c0037;
    public static final int collapseActionView = 0x7f0c003e;
    public static final int container_item_currency_fav = 0x7f0c0081;
    public static final int contentPanel = 0x7f0c0054;
    public static final int custom = 0x7f0c005a;
    public static final int customPanel = 0x7f0c0059;
    public static final int decor_content_parent = 0x7f0c0062;
    public static final int default_activity_button = 0x7f0c004a;
    public static final int design_bottom_sheet = 0x7f0c0079;
    public static final int design_menu_item_action_area = 0x7f0c0080;
    public static final int design_menu_item_action_area_stub = 0x7f0c007f;
    public static final int design_menu_item_text = 0x7f0c007e;
    public static final int design_navigation_view = 0x7f0c007d;
    public static final int disableHome = 0x7f0c0018;
    public static final int edit_query = 0x7f0c0066;
    public static final int end = 0x7f0c002b;
    public static final int end_padder = 0x7f0c00a5;
    public static final int enterAlways = 0x7f0c001f;
    public static final int enterAlwaysCollapsed = 0x7f0c0020;
    public static final int er_log_clear = 0x7f0c0095;
    public static final int er_log_dismiss = 0x7f0c0096;
    public static final int er_log_scroll = 0x7f0c0094;
    public static final int er_toolbar_title = 0x7f0c0097;
    public static final int er_tv_log = 0x7f0c0093;
    public static final int er_vs_multiple_web = 0x7f0c0077;
    public static final int er_vs_single_web = 0x7f0c0076;
    /**
     * This blank final is assigned 0x7f0c0073 in the static block. Its value is looked up at run
     * time rather than copied into callers, so changing it there takes effect without recompiling
     * code that reads it.
     */
    public static final int et_currency_add;
    public static final int exitUntilCollapsed = 0x7f0c0021;
    public static final int expand_activities_button = 0x7f0c0048;
    public static final int expanded_menu = 0x7f0c005b;
    public static final int fill = 0x7f0c0038;
    public static final int fill_horizontal = 0x7f0c0039;
    public static final int fill_vertical = 0x7f0c002c;
    public static final int fixed = 0x7f0c0042;
    public static final int home = 0x7f0c0005;
    public static final int homeAsUp = 0x7f0c0019;
    public static final int icon = 0x7f0c004c;
    public static final int ifRoom = 0x7f0c003f;
    public static final int image = 0x7f0c0049;
    public static final int info = 0x7f0c00a4;
    public static final int item_touch_helper_previous_elevation = 0x7f0c0006;
    public static final int iv_drag = 0x7f0c00a6;
    /**
     * Both iv_ entries here are blank finals. They receive 0x7f0c0085 and 0x7f0c0082 in the static
     * block.
     */
    public static final int iv_indicator_item_currency_fav;
    public static final int iv_select_item_currency_add;
    public static final int left = 0x7f0c002d;
    public static final int line1 = 0x7f0c009e;
    public static final int line3 = 0x7f0c00a2;
    public static final int listMode = 0x7f0c0015;
    public static final int list_item = 0x7f0c004b;
    public static final int ll_chart_header = 0x7f0c0089;
    public static final int log_view = 0x7f0c0007;
    public static final int media_actions = 0x7f0c009c;
    public static final int middle = 0x7f0c003c;
    public static final int mini = 0x7f0c003a;
    public static final int multiply = 0x7f0c0031;
    public static final int navigation_header_container = 0x7f0c007c;
    public static final int never = 0x7f0c0040;
    public static final int none = 0x7f0c001a;
    public static final int normal = 0x7f0c0016;
    public static final int parallax = 0x7f0c0025;
    public static final int parentPanel = 0x7f0c0050;
    public static final int pb = 0x7f0c0086;
    public static final int pb_chart = 0x7f0c0088;
    public static final int pin = 0x7f0c0026;
    public static final int progress_circular = 0x7f0c0008;
    public static final int progress_horizontal = 0x7f0c0009;
    public static final int radio = 0x7f0c005e;
    public static final int right = 0x7f0c002e;
    public static final int root_content = 0x7f0c000a;
    /**
     * rv is blank here and becomes 0x7f0c0074 in the static block. A caller that writes an if test
     * comparing an int to IdResources.rv compiles and works. A caller that writes case
     * IdResources.rv in a switch is rejected, because a case label needs a constant expression. By
     * contrast, case IdResources.sv compiles, since sv is initialized at its declaration.
     */
    public static final int rv;
    public static final int screen = 0x7f0c0032;
    public static final int scroll = 0x7f0c0022;
    public static final int scrollIndicatorDown = 0x7f0c0058;
    public static final int scrollIndicatorUp = 0x7f0c0055;
    public static final int scrollView = 0x7f0c0056;
    public static final int scrollable = 0x7f0c0043;
    public static final int search_badge = 0x7f0c0068;
    public static final int search_bar = 0x7f0c0067;
    public static final int search_button = 0x7f0c0069;
    public static final int search_close_btn = 0x7f0c006e;
    public static final int search_edit_frame = 0x7f0c006a;
    public static final int search_go_btn = 0x7f0c0070;
    public static final int search_mag_icon = 0x7f0c006b;
    public static final int search_plate = 0x7f0c006c;
    public static final int search_src_text = 0x7f0c006d;
    public static final int search_voice_btn = 0x7f0c0071;
    public static final int select_dialog_listview = 0x7f0c0072;
    public static final int shortcut = 0x7f0c005d;
    public static final int showCustom = 0x7f0c001b;
    public static final int showHome = 0x7f0c001c;
    public static final int showTitle = 0x7f0c001d;
    public static final int snackbar_action = 0x7f0c007b;
    public static final int snackbar_text = 0x7f0c007a;
    public static final int snap = 0x7f0c0023;
    public static final int spacer = 0x7f0c004f;
    public static final int split_action_bar = 0x7f0c000b;
    public static final int src_atop = 0x7f0c0033;
    public static final int src_in = 0x7f0c0034;
    public static final int src_over = 0x7f0c0035;
    public static final int start = 0x7f0c002f;
    public static final int status_bar_latest_event_content = 0x7f0c009b;
    public static final int submit_area = 0x7f0c006f;
    /**
     * sv is a constant variable, so its value 0x7f0c0098 is compiled into every class that reads
     * it. If the value changes here, those classes keep the old number until they are recompiled.
     */
    public static final int sv = 0x7f0c0098;
    public static final int tabMode = 0x7f0c0017;
    public static final int tabs = 0x7f0c000c;
    public static final int text = 0x7f0c00a3;
    public static final int text2 = 0x7f0c00a1;
    public static final int textSpacerNoButtons = 0x7f0c0057;
    public static final int time = 0x7f0c009f;
    public static final int title = 0x7f0c004d;
    public static final int title_template = 0x7f0c0052;
    public static final int toolbar = 0x7f0c000d;
    public static final int top = 0x7f0c0030;
    public static final int topPanel = 0x7f0c0051;
    public static final int touch_outside = 0x7f0c0078;
    public static final int tv = 0x7f0c0087;
    public static final int tv_chart_close = 0x7f0c008f;
    public static final int tv_chart_date = 0x7f0c008b;
    public static final int tv_chart_high = 0x7f0c008d;
    public static final int tv_chart_low = 0x7f0c008e;
    public static final int tv_chart_ma10 = 0x7f0c0091;
    public static final int tv_chart_ma20 = 0x7f0c0092;
    public static final int tv_chart_ma5 = 0x7f0c0090;
    public static final int tv_chart_open = 0x7f0c008c;
    public static final int tv_chart_type = 0x7f0c008a;
    /**
     * This blank final is assigned 0x7f0c000e. That value falls between toolbar at 0x7f0c000d and
     * up at 0x7f0c000f, not near the other currency entries, so values are not tied to names or to
     * list position.
     */
    public static final int tv_text_item_currency_add;
    /**
     * The last blank final. It is set to 0x7f0c0084, next to cb_select_item_currency_fav at
     * 0x7f0c0083 and iv_indicator_item_currency_fav at 0x7f0c0085.
     */
    public static final int tv_text_item_currency_fav;
    public static final int up = 0x7f0c000f;
    public static final int useLogo = 0x7f0c001e;
    public static final int v_sep = 0x7f0c00a7;
    public static final int view_offset_helper = 0x7f0c0010;
    public static final int view_pager = 0x7f0c0011;
    public static final int withText = 0x7f0c0041;
    public static final int wrap_content = 0x7f0c0024;
    public static final int wv = 0x7f0c0013;
    public static final int wv_container = 0x7f0c0014;


    /**
     * Runs once, when the class is initialized, and assigns each of the eight blank finals. The
     * compiler rejects the class if any of them is left unassigned here or assigned twice. None of
     * these assignments reads another field, so their order within the block does not matter.
     */
    static
    {
        // Moving this value into the field's declaration would make it a constant variable.
        // Callers would then inline it, and it could be used as a switch case label.
        bt_currenty_fav = 0x7f0c0075;
        cb_select_item_currency_fav = 0x7f0c0083;
        et_currency_add = 0x7f0c0073;
        iv_indicator_item_currency_fav = 0x7f0c0085;
        iv_select_item_currency_add = 0x7f0c0082;
        rv = 0x7f0c0074;
        tv_text_item_currency_add = 0x7f0c000e;
        tv_text_item_currency_fav = 0x7f0c0084;
    }
}
