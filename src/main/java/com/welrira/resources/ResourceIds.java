package com.welrira.resources;

import com.welrira.legacy.R;

/**
 * Resource ids by type, each one an alias of the app's R id. The entry name of a setting's id is
 * its preference name and the resource value its default, so every id here must be the real R id.
 * The other names under which callers ask for the same type (BoolResources, IntResources,
 * StringResources, strings, Dimens, DrawableResources) extend the one class that holds its ids.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static class bool {
        public static final int _show_fake_register = R.bool._show_fake_register;
        public static final int adwords_conversion_reporter_enabled = R.bool.adwords_conversion_reporter_enabled;
        public static final int ask_for_app_rate = R.bool.ask_for_app_rate;
        public static final int ask_for_nickname = R.bool.ask_for_nickname;
        public static final int bluetooth_autostart_enabled = R.bool.bluetooth_autostart_enabled;
        public static final int bluetooth_autostart_on_screen_on = R.bool.bluetooth_autostart_on_screen_on;
        public static final int bluetooth_started_app = R.bool.bluetooth_started_app;
        public static final int can_show_verify_email_dialog = R.bool.can_show_verify_email_dialog;
        public static final int can_update_startups_count = R.bool.can_update_startups_count;
        public static final int cf_throw_exception = R.bool.cf_throw_exception;
        public static final int display_eta_as_arrival_hour = R.bool.display_eta_as_arrival_hour;
        public static final int facebook_analytics_enabled = R.bool.facebook_analytics_enabled;
        public static final int first_nickname_prompt_shown = R.bool.first_nickname_prompt_shown;
        public static final int force_nickname = R.bool.force_nickname;
        public static final int gcm_force_registration = R.bool.gcm_force_registration;
        public static final int google_analytics_enabled = R.bool.google_analytics_enabled;
        public static final int individual_ct = R.bool.individual_ct;
        public static final int is_navigation_mode = R.bool.is_navigation_mode;
        public static final int may_show_roaming_dialog = R.bool.may_show_roaming_dialog;
        public static final int notification_sound = R.bool.notification_sound;
        public static final int notification_switch = R.bool.notification_switch;
        public static final int notification_vibration = R.bool.notification_vibration;
        public static final int pref_3d_view = R.bool.pref_3d_view;
        public static final int pref_alternate_trip_suggest_always = R.bool.pref_alternate_trip_suggest_always;
        public static final int pref_alternate_trip_suggest_never = R.bool.pref_alternate_trip_suggest_never;
        public static final int pref_auto_update = R.bool.pref_auto_update;
        public static final int pref_autohide_map_buttons = R.bool.pref_autohide_map_buttons;
        public static final int pref_autorerouting_enabled = R.bool.pref_autorerouting_enabled;
        public static final int pref_backlight_brightness_charger = R.bool.pref_backlight_brightness_charger;
        public static final int pref_backlight_brightness_smart = R.bool.pref_backlight_brightness_smart;
        public static final int pref_backlight_brightness_type = R.bool.pref_backlight_brightness_type;
        public static final int pref_day_night_switching = R.bool.pref_day_night_switching;
        public static final int pref_european_autorerouting_enabled = R.bool.pref_european_autorerouting_enabled;
        public static final int pref_force_legacy_renderer = R.bool.pref_force_legacy_renderer;
        public static final int pref_force_speakerphone_on = R.bool.pref_force_speakerphone_on;
        public static final int pref_hud_straight_mode = R.bool.pref_hud_straight_mode;
        public static final int pref_legacy_data_exported = R.bool.pref_legacy_data_exported;
        public static final int pref_legacy_data_restore = R.bool.pref_legacy_data_restore;
        public static final int pref_live_trips_mode_rev2 = R.bool.pref_live_trips_mode_rev2;
        public static final int pref_live_trips_mode_visible = R.bool.pref_live_trips_mode_visible;
        public static final int pref_manouvre_sounds_enabled = R.bool.pref_manouvre_sounds_enabled;
        public static final int pref_map_auto_zoom = R.bool.pref_map_auto_zoom;
        public static final int pref_map_download_abroad_always_warn = R.bool.pref_map_download_abroad_always_warn;
        public static final int pref_map_settings_show_on_map_compass = R.bool.pref_map_settings_show_on_map_compass;
        public static final int pref_map_settings_show_on_map_direction = R.bool.pref_map_settings_show_on_map_direction;
        public static final int pref_map_show_compass = R.bool.pref_map_show_compass;
        public static final int pref_map_show_my_points = R.bool.pref_map_show_my_points;
        public static final int pref_map_show_traffic = R.bool.pref_map_show_traffic;
        public static final int pref_mapview_nightvision_1 = R.bool.pref_mapview_nightvision_1;
        public static final int pref_monapi_sms_confirm = R.bool.pref_monapi_sms_confirm;
        public static final int pref_marketing_ack = R.bool.pref_marketing_ack;
        public static final int pref_orange_analytics_enabled = R.bool.pref_orange_analytics_enabled;
        public static final int pref_orange_should_ask_for_gps = R.bool.pref_orange_should_ask_for_gps;
        public static final int pref_position_sending = R.bool.pref_position_sending;
        public static final int pref_radar_confirmation_enabled = R.bool.pref_radar_confirmation_enabled;
        public static final int pref_reboot_required = R.bool.pref_reboot_required;
        public static final int pref_restore_registry_trip_properties = R.bool.pref_restore_registry_trip_properties;
        public static final int pref_restore_registry_trip_type = R.bool.pref_restore_registry_trip_type;
        public static final int pref_route_abroad_always_warn = R.bool.pref_route_abroad_always_warn;
        public static final int pref_route_download_surroundings = R.bool.pref_route_download_surroundings;
        public static final int pref_route_setting_dialog_allow = R.bool.pref_route_setting_dialog_allow;
        public static final int pref_show_marketing_screens = R.bool.pref_show_marketing_screens;
        public static final int pref_show_whats_new_dialog = R.bool.pref_show_whats_new_dialog;
        public static final int pref_sound_add_turn_sound = R.bool.pref_sound_add_turn_sound;
        public static final int pref_speed_limits_on_map_enabled = R.bool.pref_speed_limits_on_map_enabled;
        public static final int pref_trip_car_avoid_ferries = R.bool.pref_trip_car_avoid_ferries;
        public static final int pref_trip_car_avoid_toll_roads = R.bool.pref_trip_car_avoid_toll_roads;
        public static final int pref_trip_public_avoid_buses = R.bool.pref_trip_public_avoid_buses;
        public static final int pref_trip_public_avoid_changes = R.bool.pref_trip_public_avoid_changes;
        public static final int pref_trip_suggest_trips = R.bool.pref_trip_suggest_trips;
        public static final int pref_trip_suggest_trips_checkbox_aka_radiobutton = R.bool.pref_trip_suggest_trips_checkbox_aka_radiobutton;
        public static final int pref_trip_surroundings_abroad = R.bool.pref_trip_surroundings_abroad;
        public static final int pref_user_agreed_for_gps = R.bool.pref_user_agreed_for_gps;
        public static final int pref_user_agreed_for_gps_server_ack = R.bool.pref_user_agreed_for_gps_server_ack;
        public static final int pref_verbose_buildings = R.bool.pref_verbose_buildings;
        public static final int pref_warning_sounds_enabled = R.bool.pref_warning_sounds_enabled;
        public static final int pref_was_synchronized = R.bool.pref_was_synchronized;
        public static final int pref_webtrips_allow = R.bool.pref_webtrips_allow;
        public static final int previous_is_day = R.bool.previous_is_day;
        public static final int send_current_logs = R.bool.send_current_logs;
        public static final int should_check_location_permission = R.bool.should_check_location_permission;
        public static final int should_reset_navimessages = R.bool.should_reset_navimessages;
        public static final int should_reset_user_data = R.bool.should_reset_user_data;
        public static final int simple_roaming_protector = R.bool.simple_roaming_protector;
        public static final int stored_email_verified = R.bool.stored_email_verified;
        public static final int ubi_conditions_closed = R.bool.ubi_conditions_closed;
    }

    public static class integer {
        public static final int first_run_10p = R.integer.first_run_10p;
        public static final int gcm_version = R.integer.gcm_version;
        public static final int last_log_lines = R.integer.last_log_lines;
        public static final int last_widget_location = R.integer.last_widget_location;
        public static final int notified_message_id = R.integer.notified_message_id;
        public static final int on_app_created_last_version_code = R.integer.on_app_created_last_version_code;
        public static final int original_screen_density_dpi = R.integer.original_screen_density_dpi;
        public static final int pref_app_last_version_code = R.integer.pref_app_last_version_code;
        public static final int pref_app_startup_count = R.integer.pref_app_startup_count;
        public static final int pref_backlight_brightness_day = R.integer.pref_backlight_brightness_day;
        public static final int pref_backlight_brightness_night = R.integer.pref_backlight_brightness_night;
        public static final int pref_cb_hint_show_count = R.integer.pref_cb_hint_show_count;
        public static final int pref_fuel_consumption_hws = R.integer.pref_fuel_consumption_hws;
        public static final int pref_fuel_consumption_max = R.integer.pref_fuel_consumption_max;
        public static final int pref_fuel_consumption_min = R.integer.pref_fuel_consumption_min;
        public static final int pref_hud_hint_show_count = R.integer.pref_hud_hint_show_count;
        public static final int pref_hud_orientation_index = R.integer.pref_hud_orientation_index;
        public static final int pref_last_known_location = R.integer.pref_last_known_location;
        public static final int pref_last_long_ct_message = R.integer.pref_last_long_ct_message;
        public static final int pref_legacy_data_restore_status = R.integer.pref_legacy_data_restore_status;
        public static final int pref_long_ct_message_counter = R.integer.pref_long_ct_message_counter;
        public static final int pref_main_menu_last_tab = R.integer.pref_main_menu_last_tab;
        public static final int pref_map_cb_report_warning_menu_style = R.integer.pref_map_cb_report_warning_menu_style;
        public static final int pref_map_entry_count = R.integer.pref_map_entry_count;
        public static final int pref_map_zoom_auto_value = R.integer.pref_map_zoom_auto_value;
        public static final int pref_map_zoom_explicit_value = R.integer.pref_map_zoom_explicit_value;
        public static final int pref_map_zoom_level = R.integer.pref_map_zoom_level;
        public static final int pref_ops_info_counter = R.integer.pref_ops_info_counter;
        public static final int pref_parking_payment_hint_show_count = R.integer.pref_parking_payment_hint_show_count;
        public static final int pref_speed_limit_warning_level = R.integer.pref_speed_limit_warning_level;
        public static final int pref_trip_public_mode = R.integer.pref_trip_public_mode;
        public static final int pref_twitter_traffic_city = R.integer.pref_twitter_traffic_city;
        public static final int pref_user_contrast = R.integer.pref_user_contrast;
        public static final int pref_voice_cost_prompt_counter = R.integer.pref_voice_cost_prompt_counter;
        public static final int previos_prompt_shown = R.integer.previos_prompt_shown;
    }

    public static class string {
        public static final int auth_token_set = R.string.auth_token_set;
        public static final int authorize_error_msg_1 = R.string.authorize_error_msg_1;
        public static final int bluetooth_devices = R.string.bluetooth_devices;
        public static final int bluetooth_notification_name = R.string.bluetooth_notification_name;
        public static final int cached_try_or_buy_prompt = R.string.cached_try_or_buy_prompt;
        public static final int decimal_separator = R.string.decimal_separator;
        public static final int error_network_connection = R.string.error_network_connection;
        public static final int error_opening_settings = R.string.error_opening_settings;
        public static final int eula_error = R.string.eula_error;
        public static final int fake_msisdn = R.string.fake_msisdn;
        public static final int firebase_token = R.string.firebase_token;
        public static final int gcm_id = R.string.gcm_id;
        public static final int gcm_senders = R.string.gcm_senders;
        public static final int gps_not_fixed = R.string.gps_not_fixed;
        public static final int hours_short = R.string.hours_short;
        public static final int important_notification_name = R.string.important_notification_name;
        public static final int initial_map_location = R.string.initial_map_location;
        public static final int internal_error = R.string.internal_error;
        public static final int error_reading_route_info = R.string.error_reading_route_info;
        public static final int kilometres_short = R.string.kilometres_short;
        public static final int km_per_h_short = R.string.km_per_h_short;
        public static final int live_route_snap_hendicap = R.string.live_route_snap_hendicap;
        public static final int logs_categories_to_send = R.string.logs_categories_to_send;
        public static final int logs_ids_to_send = R.string.logs_ids_to_send;
        public static final int main_notification_name = R.string.main_notification_name;
        public static final int making_connection_error = R.string.making_connection_error;
        public static final int metres_short = R.string.metres_short;
        public static final int minutes_short = R.string.minutes_short;
        public static final int online_notification_name = R.string.online_notification_name;
        public static final int pln = R.string.pln;
        public static final int pref_app_variant = R.string.pref_app_variant;
        public static final int pref_ask_for_gps_message = R.string.pref_ask_for_gps_message;
        public static final int pref_ask_for_gps_message_rationale = R.string.pref_ask_for_gps_message_rationale;
        public static final int pref_email_screen_body = R.string.pref_email_screen_body;
        public static final int pref_email_screen_title = R.string.pref_email_screen_title;
        public static final int pref_message_update_info = R.string.pref_message_update_info;
        public static final int pref_new_coordinate_input_method = R.string.pref_new_coordinate_input_method;
        public static final int pref_nick_screen_body = R.string.pref_nick_screen_body;
        public static final int pref_nick_screen_title = R.string.pref_nick_screen_title;
        public static final int pref_oauth_play_token = R.string.pref_oauth_play_token;
        public static final int pref_registration_email = R.string.pref_registration_email;
        public static final int pref_roaming_gprs = R.string.pref_roaming_gprs;
        public static final int pref_salesmanago_referrer = R.string.pref_salesmanago_referrer;
        public static final int pref_servers_list = R.string.pref_servers_list;
        public static final int pref_sound_auto_volume = R.string.pref_sound_auto_volume;
        public static final int pref_sound_auto_volume_threshold = R.string.pref_sound_auto_volume_threshold;
        public static final int pref_sound_code_name = R.string.pref_sound_code_name;
        public static final int pref_splash_filename = R.string.pref_splash_filename;
        public static final int pref_sso_token = R.string.pref_sso_token;
        public static final int pref_stored_email = R.string.pref_stored_email;
        public static final int pref_trip_public_avoid_lines = R.string.pref_trip_public_avoid_lines;
        public static final int pref_trip_public_prefer_lines = R.string.pref_trip_public_prefer_lines;
        public static final int pref_trip_typs_list = R.string.pref_trip_typs_list;
        public static final int pref_update_checked_version = R.string.pref_update_checked_version;
        public static final int pref_update_info = R.string.pref_update_info;
        public static final int pref_user_agreed_for_gps_date = R.string.pref_user_agreed_for_gps_date;
        public static final int pref_voice_messages_frequency = R.string.pref_voice_messages_frequency;
        public static final int pto_get_off = R.string.pto_get_off;
        public static final int pto_get_on = R.string.pto_get_on;
        public static final int registration_id_stored = R.string.registration_id_stored;
        public static final int remote_service_error = R.string.remote_service_error;
        public static final int roaming_protector = R.string.roaming_protector;
        public static final int section_control_gateways = R.string.section_control_gateways;
        public static final int shown_tutorials_list = R.string.shown_tutorials_list;
        public static final int silent_notification_name = R.string.silent_notification_name;
        public static final int ssl_error = R.string.ssl_error;
        public static final int supported_locales = R.string.supported_locales;
        public static final int svg_m_DESTINATION = R.string.svg_m_DESTINATION;
        public static final int svg_m_HALF_LEFT = R.string.svg_m_HALF_LEFT;
        public static final int svg_m_HALF_RIGHT = R.string.svg_m_HALF_RIGHT;
        public static final int svg_m_KEEP_LEFT = R.string.svg_m_KEEP_LEFT;
        public static final int svg_m_KEEP_RIGHT = R.string.svg_m_KEEP_RIGHT;
        public static final int svg_m_LEFT = R.string.svg_m_LEFT;
        public static final int svg_m_RIGHT = R.string.svg_m_RIGHT;
        public static final int svg_m_R_HALF_LEFT = R.string.svg_m_R_HALF_LEFT;
        public static final int svg_m_R_HALF_RIGHT = R.string.svg_m_R_HALF_RIGHT;
        public static final int svg_m_R_LEFT = R.string.svg_m_R_LEFT;
        public static final int svg_m_R_RIGHT = R.string.svg_m_R_RIGHT;
        public static final int svg_m_R_SHARP_LEFT = R.string.svg_m_R_SHARP_LEFT;
        public static final int svg_m_R_SHARP_RIGHT = R.string.svg_m_R_SHARP_RIGHT;
        public static final int svg_m_R_STRAIGHT = R.string.svg_m_R_STRAIGHT;
        public static final int svg_m_R_U_TURN = R.string.svg_m_R_U_TURN;
        public static final int svg_m_SHARP_LEFT = R.string.svg_m_SHARP_LEFT;
        public static final int svg_m_SHARP_RIGHT = R.string.svg_m_SHARP_RIGHT;
        public static final int svg_m_STRAIGHT = R.string.svg_m_STRAIGHT;
        public static final int svg_m_U_TURN = R.string.svg_m_U_TURN;
        public static final int today = R.string.today;
        public static final int tomorrow = R.string.tomorrow;
        public static final int user_entered_parking_location_level = R.string.user_entered_parking_location_level;
        public static final int user_entered_parking_location_spot = R.string.user_entered_parking_location_spot;
        public static final int warning_freq_disabled_custom_null = R.string.warning_freq_disabled_custom_null;
        public static final int warning_freq_disabled_null = R.string.warning_freq_disabled_null;
        public static final int waypoints_gps_error = R.string.waypoints_gps_error;
        public static final int yesterday = R.string.yesterday;
    }

    public static class array {
        public static final int speed_thresholds_int = R.array.speed_thresholds_int;
    }

    public static class dimen {
        public static final int label_font_size = R.dimen.label_font_size;
        public static final int label_glow_size = R.dimen.label_glow_size;
        public static final int place_details_icon_size = R.dimen.place_details_icon_size;
        public static final int place_icon_size = R.dimen.place_icon_size;
        public static final int shield_font_size = R.dimen.shield_font_size;
        public static final int speed_limit_icon_size_big = R.dimen.speed_limit_icon_size_big;
    }

    public static class drawable {
        public static final int address = R.drawable.address;
        public static final int chmurka_bottom_left = R.drawable.chmurka_bottom_left;
        public static final int chmurka_bottom_right = R.drawable.chmurka_bottom_right;
        public static final int chmurka_top_left = R.drawable.chmurka_top_left;
        public static final int chmurka_top_right = R.drawable.chmurka_top_right;
        public static final int city = R.drawable.city;
        public static final int coordinates = R.drawable.coordinates;
        public static final int favorite = R.drawable.favorite;
        public static final int last_used = R.drawable.last_used;
        public static final int place = R.drawable.place;
        public static final int received = R.drawable.received;
        public static final int shield_1 = R.drawable.shield_1;
        public static final int shield_2 = R.drawable.shield_2;
        public static final int shield_3 = R.drawable.shield_3;
    }

    public static class Raw {
        public static final int clouds = R.raw.clouds;
        public static final int direction_ring = R.raw.direction_ring;
        public static final int precision_ring = R.raw.precision_ring;
        public static final int roads_borders = R.raw.roads_borders;
        public static final int roads_no_borders = R.raw.roads_no_borders;
        public static final int route_default = R.raw.route_default;
    }

    public static class BoolResources extends bool {
    }

    public static class IntResources extends integer {
    }

    public static class StringResources extends string {
    }

    public static class strings extends string {
    }

    public static class Dimens extends dimen {
    }

    public static class DrawableResources extends drawable {
    }
}
