/*
 * Lists the slider menu entries, each with a label string resource and an optional icon resource,
 * plus a listener told which entry was chosen.
 */
package com.welrira.ui.controller;

import com.welrira.legacy.R;

public enum SliderMenuAction {
    MAIN_MENU_MY_ACCOUNT(R.string.account_header, R.drawable.menu_account),

    MAIN_MENU_STATISTICS(R.string.menu_points_rank, R.drawable.menu_points),

    MAIN_MENU_VARIANT_STATS_LINK(R.string.variant_logo_safe_driving_stats_link, R.drawable.menu_variant_stats_link_cb),

    MAIN_MENU_VARIANT_STATS_AS(R.string.variant_logo_safe_driving_stats_as, R.drawable.menu_variant_stats_as),

    MAIN_MENU_VARIANT_STATS_PZU(R.string.variant_logo_safe_driving_stats_pzu, R.drawable.menu_variant_stats_pzu),

    MAIN_MENU_BUY_SERVICES(R.string.slider_menu_shop, R.drawable.menu_ne_shop),

    MAIN_MENU_MANAGE_VOICES(R.string.settings_menu_sound_voices_settings, R.drawable.menu_voices),

    MAIN_MENU_TRAFFIC_INFO(R.string.settings_menu_traffic_info, R.drawable.traffic_inf),

    MAIN_MENU_SETTINGS(R.string.settings, R.drawable.menu_settings),

    MAIN_MENU_HELP(R.string.help, R.drawable.menu_help_icon),

    MAIN_MENU_ABOUT(R.string.about_app, R.drawable.app_info),

    /**
     * The one entry built by the no-argument constructor: the whats-new dialog title as its label
     * and no icon.
     */
    MAIN_MENU_WHATS_NEW,

    MAIN_MENU_RATE_APP(R.string.rate_app, R.drawable.menu_app_rate),

    MAIN_MENU_SERVER_MESSAGES(R.string.message_menu_title, R.drawable.navi_message),

    MAIN_MENU_VARIANT_STATS_LINK_CASHBACK(R.string.variant_safe_drivint_stats_link_cb, R.drawable.menu_variant_stats_link_cb);

    public final int labelRes;
    /**
     * Boxed so an entry can have no icon; only MAIN_MENU_WHATS_NEW leaves it null, so callers must
     * check it before use.
     */
    public final Integer iconRes;

    SliderMenuAction() {
        this(R.string.whats_new_dialog_title, null);
    }

    SliderMenuAction(int labelRes, Integer iconRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public interface SliderMenuActionListener {
        void onActionSelected(SliderMenuAction action);
    }
}
