package com.welrira.ui.activity.menus.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Route settings for one route, before it is planned: the route type is picked from the server's
 * route types; "more" opens the full route settings screen for the host's result (request 1793).
 * The host gets the chosen settings, or a cancel.
 */
public final class RouteSettingsDialog extends BaseDialog {
    public static final int MORE_SETTINGS_REQUEST_CODE = 1793;

    private static final String ARG_ROUTE_TYPES = "param.route_types";

    private static final String ARG_SETTINGS = "param.multi_route_settings";

    private static final String ARG_TITLE = "param.dialog_title";

    private Listener listener;

    public static RouteSettingsDialog newInstance(RouteTypes routeTypes, MultiRouteSettings settings, String title) {
        final RouteSettingsDialog dialog = new RouteSettingsDialog();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_ROUTE_TYPES, DataChunkParcelable.fromBuilder(routeTypes));
        args.putParcelable(ARG_SETTINGS, settings);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (Listener) activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final RouteTypes routeTypes = RouteTypes.fromStorage(DataChunkParcelable.fromBundle(args, ARG_ROUTE_TYPES));
        final MultiRouteSettings settings = args.getParcelable(ARG_SETTINGS) != null
                ? (MultiRouteSettings) args.getParcelable(ARG_SETTINGS) : new MultiRouteSettings(getActivity());
        final String[] names = new String[routeTypes.elements.length];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            RouteType type = routeTypes.elements[i];
            names[i] = type.name;
            if (settings.routeTypeId != null && settings.routeTypeId.intValue() == type.id) {
                checked = i;
            }
        }
        return new NaviAlertDialogBuilder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.routeTypeId = Integer.valueOf(routeTypes.elements[which].id);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRouteSettingsChosen(settings);
                    }
                })
                .setNeutralButton(R.string.more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RouteSettingsPreferenceActivity.startForRoute(getActivity(), MORE_SETTINGS_REQUEST_CODE, settings, routeTypes);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelled();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancelled();
    }

    public interface Listener {
        void onRouteSettingsChosen(MultiRouteSettings settings);

        /** The dialog was closed without settings; hosts that wait for nothing keep this one. */
        default void onCancelled() {
        }
    }
}
