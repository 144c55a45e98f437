/*
 * Holds one named int constant per field in a final class with no other declared members; unlike
 * in Dimen, Id, Integers and Strings, the values here rise with name order.
 */
package com.talvivex.android.libtc;

/**
 * As compile-time constants, the values are copied into referring classes when those are compiled,
 * so a caller compiled earlier keeps the old number after a change here.
 */
public final class Layout {
    /**
     * Values start at 2130903040 here and rise by one per field through abc_select_dialog_material
     * at 2130903064, twenty-five fields in all.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * activity_web jumps to 2130903068, so no field here holds 2130903065 to 2130903067, and the
     * run then rises by one again through design_navigation_menu_item at 2130903080.
     */
    public static final int activity_web = 2130903068;
    public static final int design_bottom_sheet_dialog = 2130903069;
    public static final int design_layout_snackbar = 2130903070;
    public static final int design_layout_snackbar_include = 2130903071;
    /**
     * design_layout_tab_icon and design_layout_tab_text hold 2130903072 and 2130903073; icon sorts
     * first since c comes before t.
     */
    public static final int design_layout_tab_icon = 2130903072;
    public static final int design_layout_tab_text = 2130903073;
    public static final int design_menu_item_action_area = 2130903074;
    public static final int design_navigation_item = 2130903075;
    public static final int design_navigation_item_header = 2130903076;
    public static final int design_navigation_item_separator = 2130903077;
    public static final int design_navigation_item_subheader = 2130903078;
    public static final int design_navigation_menu = 2130903079;
    public static final int design_navigation_menu_item = 2130903080;
    /**
     * layout_black_circle_progress_window jumps to 2130903083, skipping 2130903081 and 2130903082,
     * and values then rise by one through the last field.
     */
    public static final int layout_black_circle_progress_window = 2130903083;
    public static final int layout_chart = 2130903084;
    public static final int layout_chart_header = 2130903085;
    public static final int layout_log = 2130903086;
    public static final int layout_multiple_web = 2130903087;
    public static final int layout_single_web = 2130903088;
    public static final int layout_toolbar_center_title = 2130903089;
    public static final int layout_toolbar_er = 2130903090;
    public static final int layout_toolbar_normal = 2130903091;
    public static final int layout_toolbar_search_view = 2130903092;
    public static final int nest_web = 2130903093;
    public static final int normal_web = 2130903094;
    /**
     * The notification_ fields from here to notification_template_part_time hold 2130903095
     * through 2130903102, eight names in a row.
     */
    public static final int notification_media_action = 2130903095;
    public static final int notification_media_cancel_action = 2130903096;
    public static final int notification_template_big_media = 2130903097;
    public static final int notification_template_big_media_narrow = 2130903098;
    public static final int notification_template_lines = 2130903099;
    public static final int notification_template_media = 2130903100;
    public static final int notification_template_part_chronometer = 2130903101;
    public static final int notification_template_part_time = 2130903102;
    public static final int select_dialog_item_material = 2130903103;
    public static final int select_dialog_multichoice_material = 2130903104;
    public static final int select_dialog_singlechoice_material = 2130903105;
    public static final int simple_text_item = 2130903106;
    public static final int simple_text_section = 2130903107;
    /**
     * support_simple_spinner_dropdown_item closes the list at 2130903108; the even steps come from
     * the literals themselves and nothing in the class keeps them even, so read each value from
     * its field rather than counting from the first.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903108;
}
