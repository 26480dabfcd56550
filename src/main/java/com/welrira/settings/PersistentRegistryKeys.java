/*
 * Lists keys for persisted settings, each tied to the id of a string, bool or int resource. A
 * key's name is that resource's entry name, and its index is the raw resource id. Lookups by name
 * scan every constant and match exact strings. The Context overloads only fetch the Resources and
 * pass them on.
 */
package com.welrira.settings;

import android.content.Context;
import android.content.res.Resources;

import com.welrira.resources.ResourceIds;

public enum PersistentRegistryKeys implements RegistryKey {
    /**
     * Which resource group a constant's id comes from differs per key, so the group must be
     * checked when a key is added.
     */
    SHOWN_TUTORIALS_LIST(ResourceIds.StringResources.shown_tutorials_list),
    ORANGE_SHOULD_ASK_FOR_GPS(ResourceIds.BoolResources.pref_orange_should_ask_for_gps),
    ORANGE_ASK_FOR_GPS_MESSAGE(ResourceIds.StringResources.pref_ask_for_gps_message),
    ORANGE_ASK_FOR_GPS_MESSAGE_RATIONALE(ResourceIds.StringResources.pref_ask_for_gps_message_rationale),
    USER_AGREED_FOR_GPS(ResourceIds.BoolResources.pref_user_agreed_for_gps),
    USER_AGREED_FOR_GPS_DATE(ResourceIds.StringResources.pref_user_agreed_for_gps_date),
    USER_AGREED_FOR_GPS_SERVER_ACK(ResourceIds.BoolResources.pref_user_agreed_for_gps_server_ack),
    APP_STARTUP_COUNT(ResourceIds.IntResources.pref_app_startup_count),
    ASK_FOR_APP_RATE(ResourceIds.BoolResources.ask_for_app_rate),
    PREVIOUS_APP_RATE_PROMPT(ResourceIds.IntResources.previos_prompt_shown),
    SETTINGS_LIVE_TRIPS_MODE_VISIBLE(ResourceIds.BoolResources.pref_live_trips_mode_visible),
    ASK_FOR_NICKNAME(ResourceIds.BoolResources.ask_for_nickname),
    FIRST_NICKNAME_PROMPT_SHOWN(ResourceIds.BoolResources.first_nickname_prompt_shown),
    MAP_ENTRY_COUNT(ResourceIds.IntResources.pref_map_entry_count),
    SHOW_MARKETING_SCREENS(ResourceIds.BoolResources.pref_show_marketing_screens),
    REGISTRATION_EMAIL(ResourceIds.StringResources.pref_registration_email),
    REGISTRATION_ID(ResourceIds.StringResources.registration_id_stored),
    APP_VARIANT(ResourceIds.StringResources.pref_app_variant),
    LAST_LOGS_LINES(ResourceIds.IntResources.last_log_lines),
    SEND_CURRENT_LOGS(ResourceIds.BoolResources.send_current_logs),
    LOGS_IDS_TO_SEND(ResourceIds.StringResources.logs_ids_to_send),
    LOGS_CATEGORIES_TO_SEND(ResourceIds.StringResources.logs_categories_to_send),
    ON_APP_CREATED_LAST_VERSION_CODE(ResourceIds.IntResources.on_app_created_last_version_code),
    GOOGLE_ANALYTICS_ENABLED(ResourceIds.BoolResources.google_analytics_enabled),
    FACEBOOK_ANALYTICS_ENABLED(ResourceIds.BoolResources.facebook_analytics_enabled),
    ADWORDS_CONVERSION_REPORTER_ENABLED(ResourceIds.BoolResources.adwords_conversion_reporter_enabled),
    ;

    /**
     * Android resource id for this key, used both for the name lookup and as the index.
     */
    private final int resourceId;

    PersistentRegistryKeys(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Convenience form for callers that hold a Context rather than Resources.
     */
    public final String getLocalizedName(Context context) {
        return getLocalizedName(context.getResources());
    }

    @Override
    public final String getLocalizedName(Resources resources) {
        // Returns the bare entry name, without package or type, and throws
        // Resources.NotFoundException for an unknown id.
        return resources.getResourceEntryName(resourceId);
    }

    @Override
    public final int getIndex() {
        // The index is the resource id, not the enum ordinal, so reordering the constants does not
        // change it.
        return resourceId;
    }

    /**
     * Uses the context's Resources for the same search.
     */
    public static PersistentRegistryKeys keyFromName(Context context, String name) {
        return keyFromName(context.getResources(), name);
    }

    /**
     * Checks the constants in declaration order and returns the first exact, case-sensitive match.
     * Each check looks up a resource name, and a null or unknown name gives null.
     */
    public static PersistentRegistryKeys keyFromName(Resources resources, String name) {
        for (PersistentRegistryKeys item : values()) {
            if (item.getLocalizedName(resources).equals(name)) {
                return item;
            }
        }
        return null;
    }
}
