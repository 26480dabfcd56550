/*
 * Context menu for a route. newInstance picks a command set from the route's kind and stores its
 * ordinal with the action id in the arguments. onCreateDialog turns that set into a list of
 * labels, and a tap hands the chosen command to the pending ActionController. takePending from
 * PendingRequestDialog is called both on an item click and on cancel.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.ui.controller.ActionController;
import com.welrira.ui.controller.CommandItem;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.widget.providers.WelriRaWidgetProvider;

public final class ContextMenuDialog extends PendingRequestDialog {

    /**
     * The order of each config's commands is the list order, so a position in the ListView maps
     * straight back to commands[position].
     */
    private enum ContextMenuConfig {
        ROUTE_MEMORY_ONE_POINT(CommandItem.NAVIGATE, CommandItem.EDIT, CommandItem.DELETE, CommandItem.DETAILS),
        ROUTE_MEMORY(CommandItem.NAVIGATE, CommandItem.EDIT, CommandItem.COPY, CommandItem.DELETE, CommandItem.DETAILS),
        ROUTE_STORED(CommandItem.NAVIGATE, CommandItem.EDIT, CommandItem.COPY, CommandItem.RENAME, CommandItem.DELETE,
                CommandItem.DETAILS);

        final CommandItem[] commands;

        ContextMenuConfig(CommandItem... commands) {
            this.commands = commands;
        }

    }

    public static ContextMenuDialog newInstance(ActionController command, RouteRepresentation routeRepresentation) {

        final ContextMenuDialog dialog = new ContextMenuDialog();

        final Bundle args = new Bundle();
        args.putInt("param.action_id", command.actionId);

        // Web trips get ROUTE_STORED. Other routes get ROUTE_MEMORY when the declared path has
        // more than one point, and ROUTE_MEMORY_ONE_POINT otherwise; for example, a one-point path
        // drops COPY from the menu. Only the ordinal is stored in the Bundle.
        args.putInt("param.config_ordinal", (routeRepresentation.isWebTrip() ? ContextMenuConfig.ROUTE_STORED :
                (routeRepresentation.getDeclaration().path.size() > 1 ? ContextMenuConfig.ROUTE_MEMORY
                        : ContextMenuConfig.ROUTE_MEMORY_ONE_POINT)).ordinal());

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();

        // Expects newInstance to have set the ordinal; the -1 default would index out of bounds.
        final ContextMenuConfig config = ContextMenuConfig.values()[args.getInt("param.config_ordinal", -1)];
        final Resources resources = getResources();

        final String[] commandsNames = new String[config.commands.length];
        for (int k = 0, l = commandsNames.length; k < l; ++k) {

            commandsNames[k] = resources.getString(config.commands[k].labelResId);
        }

        final ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), R.layout.listview_item_menu, R.id.menu_item, commandsNames));
        listView.setTag(getResources().getString(R.string.navi_dialog_builder_place_for_view_tag));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When no controller is pending, the tap does nothing and the dialog stays open.
                // Otherwise the widgets are refreshed, the command runs, and the dialog closes.
                final ActionController controller = getController();
                if (controller != null) {
                    WelriRaWidgetProvider.refreshWidgets(getActivity());
                    controller.onCommand(config.commands[position], getActivity());
                    dismiss();
                }
            }
        });

        return new NaviAlertDialogBuilder(getActivity())
                .setView(listView)
                .create();
    }

    @Override
    protected int getActionId() {
        // Returns the action id that newInstance saved from the controller.
        return getArguments().getInt("param.action_id");
    }

    protected final ActionController getController() {
        return (ActionController) super.takePending();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        super.takePending();
    }
}
