/*
 * Holds eight named int constants as public static final fields of a final class; values do not
 * follow name order, as abc_max_action_buttons, third by name, holds the lowest, 2131296256.
 */
package com.talvivex.android.libtc;

public final class Integers {
    public static final int abc_config_activityDefaultDur = 2131296258;
    public static final int abc_config_activityShortDur = 2131296259;
    public static final int abc_max_action_buttons = 2131296256;
    public static final int bottom_sheet_slide_duration = 2131296260;
    public static final int cancel_button_image_alpha = 2131296261;
    public static final int design_snackbar_text_max_lines = 2131296257;
    public static final int int_background_check_interval = 2131296262;
    public static final int status_bar_notification_info_maxnum = 2131296263;
}
