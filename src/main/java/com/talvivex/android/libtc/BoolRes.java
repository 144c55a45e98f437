/*
 * Fixed int IDs for boolean resources: the abc_ names are support-library configuration flags, and
 * the rest cover asset locations and a background check.
 */
package com.talvivex.android.libtc;

public final class BoolRes {
    public final static int abc_action_bar_embed_tabs=2131099651;
    public final static int abc_action_bar_embed_tabs_pre_jb=2131099649;
    public final static int abc_config_actionMenuItemAllCaps=2131099653;
    public final static int abc_config_allowActionMenuItemTextWithIcon=2131099650;
    public final static int abc_config_closeDialogWhenTouchOutside=2131099654;
    public final static int abc_config_showMenuShortcutsWhenKeyboardPresent=2131099655;
    public final static int abc_action_bar_expanded_action_views_exclusive=2131099652;
    public final static int abc_allow_stacked_button_bar=2131099648;

    /**
     * Because these IDs are literals, they stay correct only while the packaged resource table
     * assigns the same values.
     */
    public static final int assets_in_apk=2131099656;
    public static final int assets_in_hb=2131099657;
    public static final int assets_in_sd=2131099658;
    public static final int enable_background_check=2131099659;
}
