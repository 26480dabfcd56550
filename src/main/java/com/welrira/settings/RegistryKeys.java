/*
 * Enumerates preference keys, each bound to one Android resource id. The id does two jobs: its
 * resource entry name becomes the SharedPreferences key, and its resource value supplies the
 * default. Because of that, the resource type (integer, bool or string) decides which
 * PreferenceStore getter can read the key's default. getLocalizedName and getIndex implement
 * RegistryKey for the store, while fromEntryName maps a raw preference name back to a constant by
 * scanning values(). Declaration order matters only to that scan, which returns the first match.
 */
package com.welrira.settings;

import android.content.Context;
import android.content.res.Resources;

import com.welrira.resources.ResourceIds;

/**
 * Preference keys; each key's resource entry name is the stored preference name
 * and the resource value serves as its default.
 */
public enum RegistryKeys implements RegistryKey {
    /**
     * Integer resource, so its default suits getInt, getLong or getFloat, which call
     * resources.getInteger, and not getBoolean or getString.
     */
    LAST_KNOWN_LOCATION(ResourceIds.integer.pref_last_known_location),
    PARKING_PAYMENT_HINT(ResourceIds.integer.pref_parking_payment_hint_show_count),
    CB_RADIO_HINT(ResourceIds.integer.pref_cb_hint_show_count),
    HUD_HINT(ResourceIds.integer.pref_hud_hint_show_count),

    /**
     * Bool resources start here; read these with getBoolean so the default comes from
     * resources.getBoolean.
     */
    BACKLIGHT_BRIGHTNESS_TYPE(ResourceIds.bool.pref_backlight_brightness_type),
    BACKLIGHT_BRIGHTNESS_SMART(ResourceIds.bool.pref_backlight_brightness_smart),
    BACKLIGHT_BRIGHTNESS_CHARGER(ResourceIds.bool.pref_backlight_brightness_charger),
    BACKLIGHT_BRIGHTNESS_DAY(ResourceIds.integer.pref_backlight_brightness_day),
    BACKLIGHT_BRIGHTNESS_NIGHT(ResourceIds.integer.pref_backlight_brightness_night),
    /**
     * String resource: getString reads the default text, and getIntFromString can parse it when
     * the stored or default text is a decimal integer.
     */
    FREQUENT_SOUND_OPTION_FROM_8_2(ResourceIds.string.pref_voice_messages_frequency),
    AUTOREROUTING_ENABLED(ResourceIds.bool.pref_autorerouting_enabled),
    EUROPEAN_AUTOREROUTING_ENABLED(ResourceIds.bool.pref_european_autorerouting_enabled),
    /**
     * Deprecated constants are still in values(), so fromEntryName still resolves their stored
     * names.
     */
    @Deprecated FORCE_SPEAKERPHONE_ON(ResourceIds.bool.pref_force_speakerphone_on),
    _3D_VIEW(ResourceIds.bool.pref_3d_view),
    @Deprecated POSITION_SENDING(ResourceIds.bool.pref_position_sending),
    DAY_NIGHT_SWITCHING(ResourceIds.bool.pref_day_night_switching),
    AUTO_UPDATE(ResourceIds.bool.pref_auto_update),
    NEW_VERSION_URL(ResourceIds.string.pref_update_info),
    NEW_VERSION_MESSAGE(ResourceIds.string.pref_message_update_info),
    /**
     * The trailing underscore belongs only to the constant name; the value is stored under the
     * resource entry name pref_roaming_gprs.
     */
    ROAMING_GPRS_(ResourceIds.string.pref_roaming_gprs),
    AUTO_ZOOM(ResourceIds.bool.pref_map_auto_zoom),
    SOUND_AUTO_VOLUME(ResourceIds.string.pref_sound_auto_volume),
    SOUND_AUTO_VOLUME_THRESHOLD(ResourceIds.string.pref_sound_auto_volume_threshold),
    SOUND_SAMPLE_SELECTED_RS(ResourceIds.string.pref_sound_code_name),
    SERVERS_LIST_KEY(ResourceIds.string.pref_servers_list),
    /**
     * For example, MAP_ZOOM_LEVEL is stored under pref_map_zoom_level, the entry name of its
     * resource id. Renaming that resource therefore moves the value to a new stored name, and
     * values under the old name are no longer read.
     */
    MAP_ZOOM_LEVEL(ResourceIds.integer.pref_map_zoom_level),
    MAP_ZOOM_AUTO_VALUE(ResourceIds.integer.pref_map_zoom_auto_value),
    MAP_ZOOM_EXPLICIT_VALUE(ResourceIds.integer.pref_map_zoom_explicit_value),
    NIGHT_VISION(ResourceIds.bool.pref_mapview_nightvision_1),
    REGISTRATION_EMAIL(ResourceIds.string.pref_registration_email),
    STORED_EMAIL(ResourceIds.string.pref_stored_email),
    MARKETING_ACK(ResourceIds.bool.pref_marketing_ack),
    SOUND_ADD_TURN_SOUND(ResourceIds.bool.pref_sound_add_turn_sound),
    MAP_SHOW_MY_POINTS(ResourceIds.bool.pref_map_show_my_points),
    MAP_SHOW_COMPASS(ResourceIds.bool.pref_map_show_compass),
    FUEL_CONSUMPTION_MIN(ResourceIds.integer.pref_fuel_consumption_min),
    FUEL_CONSUMPTION_MAX(ResourceIds.integer.pref_fuel_consumption_max),
    FUEL_CONSUMPTION_HWS(ResourceIds.integer.pref_fuel_consumption_hws),
    SPEED_LIMIT_WARNING_LEVEL(ResourceIds.integer.pref_speed_limit_warning_level),
    VOICE_COST_PROMPT_COUNTER(ResourceIds.integer.pref_voice_cost_prompt_counter),
    TRIP_SURROUNDINGS_ABROAD(ResourceIds.bool.pref_trip_surroundings_abroad),
    LAST_LONG_CT_REROUTING_MSG(ResourceIds.integer.pref_last_long_ct_message),
    LONG_CT_REROUTING_COUNTER(ResourceIds.integer.pref_long_ct_message_counter),

    ROUTE_ABROAD_ALWAYS_WARN(ResourceIds.bool.pref_route_abroad_always_warn),

    MAP_DOWNLOAD_ABROAD_ALWAYS_WARN(ResourceIds.bool.pref_map_download_abroad_always_warn),
    SSO_TOKEN(ResourceIds.string.pref_sso_token),
    OAUTH_PLAY_TOKEN(ResourceIds.string.pref_oauth_play_token),
    RADAR_CONFIRMATION_ENABLED(ResourceIds.bool.pref_radar_confirmation_enabled),
    EMAIL_SCREEN_TITLE(ResourceIds.string.pref_email_screen_title),
    EMAIL_SCREEN_BODY(ResourceIds.string.pref_email_screen_body),
    NICK_SCREEN_TITLE(ResourceIds.string.pref_nick_screen_title),
    NICK_SCREEN_BODY(ResourceIds.string.pref_nick_screen_body),
    VERBOSE_BUILDINGS(ResourceIds.bool.pref_verbose_buildings),

    WEBTRIP_ALLOWED(ResourceIds.bool.pref_webtrips_allow),
    ROUTE_SETTING_DIALOG_ALLOW(ResourceIds.bool.pref_route_setting_dialog_allow),
    RESTORE_REGISTRY_TRIP_TYPE(ResourceIds.bool.pref_restore_registry_trip_type),
    RESTORE_REGISTRY_TRIP_PROPERTIES(ResourceIds.bool.pref_restore_registry_trip_properties),
    /**
     * The stored name is whatever the resource entry is called, spelling included, so correcting
     * the resource name would change the key that existing data sits under.
     */
    SETTINGS_TRIP_TYPE(ResourceIds.string.pref_trip_typs_list),
    SETTINGS_TRIP_SUGGEST_TRIPS_CHECKBOX_AKA_RADIOBUTTON(ResourceIds.bool.pref_trip_suggest_trips_checkbox_aka_radiobutton),
    SETTINGS_TRIP_SUGGEST_TRIPS(ResourceIds.bool.pref_trip_suggest_trips),
    SETTINGS_TRIP_SUGGEST_ALTERNATIVES_ALWAYS(ResourceIds.bool.pref_alternate_trip_suggest_always),
    SETTINGS_TRIP_SUGGEST_ALTERNATIVES_NEVER(ResourceIds.bool.pref_alternate_trip_suggest_never),
    SETTINGS_LIVE_TRIPS_MODE(ResourceIds.bool.pref_live_trips_mode_rev2),
    SETTINGS_TRIP_CAR_AVOID_TOLL_ROADS(ResourceIds.bool.pref_trip_car_avoid_toll_roads),
    SETTINGS_TRIP_CAR_AVOID_FERRIES(ResourceIds.bool.pref_trip_car_avoid_ferries),
    SETTINGS_TRIP_PUBLIC_AVOID_CHANGES(ResourceIds.bool.pref_trip_public_avoid_changes),
    SETTINGS_TRIP_PUBLIC_AVOID_BUSES(ResourceIds.bool.pref_trip_public_avoid_buses),
    SETTINGS_TRIP_PUBLIC_AVOID_LINES(ResourceIds.string.pref_trip_public_avoid_lines),
    SETTINGS_TRIP_PUBLIC_PREFER_LINES(ResourceIds.string.pref_trip_public_prefer_lines),
    SETTINGS_TRIP_PUBLIC_MODE(ResourceIds.integer.pref_trip_public_mode),

    WAS_SYNCHRONIZED(ResourceIds.bool.pref_was_synchronized),

    /**
     * Two constants share this line, but each has its own resource and stored name.
     */
    SHOW_TRAFFIC(ResourceIds.bool.pref_map_show_traffic), ROUTE_DOWNLOAD_SURROUNDINGS(ResourceIds.bool.pref_route_download_surroundings),
    SPLASH_FILENAME(ResourceIds.string.pref_splash_filename),
    USER_CONTRAST(ResourceIds.integer.pref_user_contrast),

    @Deprecated FORCE_LEGACY_RENDERER(ResourceIds.bool.pref_force_legacy_renderer),
    NEW_VERSION_CHECKED_VERSION(ResourceIds.string.pref_update_checked_version),

    OPS_INFO_COUNTER(ResourceIds.integer.pref_ops_info_counter),
    NEW_COORDINATE_INPUT_METHOD(ResourceIds.string.pref_new_coordinate_input_method),
    /**
     * This entry name has no pref_ prefix; stored names follow resource entry names exactly as
     * they are, whatever their prefix.
     */
    IS_NAVIGATION_MODE(ResourceIds.bool.is_navigation_mode),
    MAIN_MENU_LAST_TAB(ResourceIds.integer.pref_main_menu_last_tab),

    @Deprecated APP_VARIANT(ResourceIds.string.pref_app_variant),
    REBOOT_REQUIRED(ResourceIds.bool.pref_reboot_required),

    /**
     * A deprecated constant and a current one share this line; the deprecation applies only to
     * FORCE_NICKNAME.
     */
    @Deprecated FORCE_NICKNAME(ResourceIds.bool.force_nickname), GCM_VERSION(ResourceIds.integer.gcm_version),
    GCM_ID(ResourceIds.string.gcm_id),
    GCM_FORCE_REGISTRATION(ResourceIds.bool.gcm_force_registration),
    GCM_SENDERS(ResourceIds.string.gcm_senders),

    APP_LAST_VERSION_CODE(ResourceIds.integer.pref_app_last_version_code),

    SHOW_WHATS_NEW_DIALOG(ResourceIds.bool.pref_show_whats_new_dialog),

    HUD_STRAIGHT_MODE(ResourceIds.bool.pref_hud_straight_mode), HUD_ORIENTATION_INDEX(ResourceIds.integer.pref_hud_orientation_index),

    AUTH_TOKEN_SET(ResourceIds.string.auth_token_set), MAP_SETTINGS_SHOW_ON_MAP_COMPASS(ResourceIds.bool.pref_map_settings_show_on_map_compass),
    MAP_SETTINGS_SHOW_ON_MAP_DIRECTION(ResourceIds.bool.pref_map_settings_show_on_map_direction),

    SALESMANAGO_REFERRER(ResourceIds.string.pref_salesmanago_referrer),

    FIRST_RUN_10P(ResourceIds.integer.first_run_10p),

    PREF_LEGACY_DATA_EXPORTED(ResourceIds.bool.pref_legacy_data_exported), PREF_LEGACY_DATA_RESTORE(ResourceIds.bool.pref_legacy_data_restore),
    PREF_LEGACY_DATA_RESTORE_STATUS(ResourceIds.integer.pref_legacy_data_restore_status),
    ROAMING_PROTECTOR_NOTIFICATION_SWITCH(ResourceIds.bool.notification_switch),
    ROAMING_PROTECTOR_NOTIFICATION_SOUND(ResourceIds.bool.notification_sound),
    ROAMING_PROTECTOR_NOTIFICATION_VIBRATION(ResourceIds.bool.notification_vibration),

    PREF_MAP_SETTINGS_CB_WARNING_MENU_STYLE(ResourceIds.integer.pref_map_cb_report_warning_menu_style),
    SHOULD_CHECK_LOCATION_PERMISSION(ResourceIds.bool.should_check_location_permission),
    DISPLAY_ETA_AS_ARRIVAL_HOUR(ResourceIds.bool.display_eta_as_arrival_hour), PREF_AUTOHIDE_MAP_BUTTONS(ResourceIds.bool.pref_autohide_map_buttons),
    PREF_SPEED_LIMITS_ON_MAP_ENABLED(ResourceIds.bool.pref_speed_limits_on_map_enabled),

    STORED_EMAIL_VERIFIED(ResourceIds.bool.stored_email_verified), INDIVIDUAL_CT_AGREEMENT(ResourceIds.bool.individual_ct), FAKE_MSISDN(ResourceIds.string.fake_msisdn),
    CAN_UPDATE_STARTUPS_COUNT(ResourceIds.bool.can_update_startups_count),

    MANOUVRE_SOUNDS_ENABLED(ResourceIds.bool.pref_manouvre_sounds_enabled),
    WARNING_SOUNDS_ENABLED(ResourceIds.bool.pref_warning_sounds_enabled),
    SHOULD_RESET_USER_DATA(ResourceIds.bool.should_reset_user_data),
    TWITTER_TRAFFIC_SELECTED_ID(ResourceIds.integer.pref_twitter_traffic_city),
    /**
     * The stored name is the resource entry name live_route_snap_hendicap as spelled, not the
     * constant name.
     */
    LIVE_ROUTE_SNAP_HANDICAP(ResourceIds.string.live_route_snap_hendicap),
    ORANGE_ANALYTICS_ENABLED(ResourceIds.bool.pref_orange_analytics_enabled),

    WARNING_FREQ_DISABLED(ResourceIds.string.warning_freq_disabled_null),
    WARNING_FREQ_DISABLED_CUSTOM(ResourceIds.string.warning_freq_disabled_custom_null),

    SHOW_VERIFY_EMAIL_DIALOG(ResourceIds.bool.can_show_verify_email_dialog),
    _SHOW_FAKE_REGISTER(ResourceIds.bool._show_fake_register),
    SHOULD_RESET_NAVIMESSAGES(ResourceIds.bool.should_reset_navimessages),
    NOTIFIED_MESSAGE_ID(ResourceIds.integer.notified_message_id),

    PREVIOUS_IS_DAY_VALUE(ResourceIds.bool.previous_is_day), UBI_CONDITIONS_CLOSED(ResourceIds.bool.ubi_conditions_closed),
    MAY_SHOW_ROAMING_DIALOG(ResourceIds.bool.may_show_roaming_dialog), SECTION_CONTROL_GATEWAYS(ResourceIds.string.section_control_gateways),
    LAST_WIDGET_LOCATION(ResourceIds.integer.last_widget_location),

    USER_ENTERED_PARKING_LOCATION_LEVEL(ResourceIds.string.user_entered_parking_location_level),
    USER_ENTERED_PARKING_LOCATION_SPOT(ResourceIds.string.user_entered_parking_location_spot),

    IS_SIMPLE_ROAMING_PROTECTOR(ResourceIds.bool.simple_roaming_protector), ORIGINAL_SCREEN_DENSITY_DPI(ResourceIds.integer.original_screen_density_dpi),
    FIREBASE_TOKEN(ResourceIds.string.firebase_token),

    BLUETOOTH_AUTOSTART_ENABLED(ResourceIds.bool.bluetooth_autostart_enabled),
    BLUETOOTH_DEVICES(ResourceIds.string.bluetooth_devices),
    BLUETOOTH_STARTED_APP(ResourceIds.bool.bluetooth_started_app),
    BLUETOOTH_AUTOSTART_ON_SCREEN_ON(ResourceIds.bool.bluetooth_autostart_on_screen_on),

    CACHED_TRY_OR_BUY_PROMPT(ResourceIds.string.cached_try_or_buy_prompt),

    /**
     * The semicolon ends the constant list, so new keys go before it, and each new key needs a
     * matching resource id.
     */
    MONAPI_SMS_CONFIRM(ResourceIds.bool.pref_monapi_sms_confirm);

    /**
     * Set once in the constructor; it is both the id used for the default value and the source of
     * the stored name.
     */
    private final int resourceId;

    /**
     * Enum constructors are implicitly private, so only the constants above carry ids.
     */
    RegistryKeys(int resourceId) {
        this.resourceId = resourceId;
    }

    public final String getEntryName(Context context) {
        // Same result as getLocalizedName, using the Context's Resources.
        return getLocalizedName(context.getResources());
    }

    @Override
    public final String getLocalizedName(Resources resources) {
        // getResourceEntryName returns the name without package or type, e.g. pref_map_zoom_level,
        // and throws Resources.NotFoundException for an id missing from the resources.
        return resources.getResourceEntryName(resourceId);
    }

    @Override
    public final int getIndex() {
        // Returns the raw resource id, not an ordinal; PreferenceStore passes it to getString,
        // getBoolean or getInteger to obtain the default.
        return resourceId;
    }

    public static RegistryKeys fromEntryName(Context context, String name) {
        // Delegates to the Resources overload.
        return fromEntryName(context.getResources(), name);
    }

    public static RegistryKeys fromEntryName(Resources resources, String name) {
        // Linear scan that resolves every constant's entry name, so each lookup costs time in
        // proportion to the number of keys.
        for (RegistryKeys key: values()) {
            // Exact, case-sensitive comparison; a null name never matches, so it yields null.
            if (key.getLocalizedName(resources).equals(name)) {
                // If two constants shared an entry name, the one declared first would be returned.
                return key;
            }
        }
        // Unknown names return null instead of throwing, so callers must check the result.
        return null;
    }
}
