/*
 * Context menu for a point in a points list. It builds a list of actions filtered by build flags
 * and arguments, shows them as rows, and hands the tapped action to the parent fragment, which
 * decides whether the dialog closes. The dialog must be shown as a child of a fragment that
 * implements PointActionListener.
 */
package com.welrira.ui.activity.menus;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrira.AppConfig;
import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.utils.PointListItem;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PointsListContextMenuDialog extends BaseDialog {

    private PointListItem point;

    private PointActionListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is cast directly. If it does not implement PointActionListener, the
        // cast throws a ClassCastException when the dialog is created.
        listener = (PointActionListener) getParentFragment();
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        point = getArguments().getParcelable("extra.item");

        // Arrays.asList is copied into an ArrayList because the fixed-size list it returns throws
        // on remove(). The default order is share, travel time, shortcuts, delete, details, edit
        // name.
        final List<Action> options = new ArrayList<Action>(Arrays.asList(Action.SHARE, Action.CHECK_TRAVEL_TIME, Action.CREATE_SHORTCUTS, Action.DELETE, Action.DETAILS, Action.EDIT_NAME));

        if (!AppConfig.sharingEnabled) {
            options.remove(Action.SHARE);
        }

        // The two flags have opposite senses: a true delete_unsupported removes DELETE, while a
        // false check_travel_info removes CHECK_TRAVEL_TIME.
        if (getArguments().getBoolean("extra.delete_unsupported")) {
            options.remove(Action.DELETE);
        }
        if (!getArguments().getBoolean("extra.check_travel_info")) {
            options.remove(Action.CHECK_TRAVEL_TIME);
        }

        final FragmentActivity activity = getActivity();
        ListView view = com.welrira.ui.activity.dialogs.DialogViews.createListView(activity, optionLabels(options));
        final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's return value decides dismissal. Returning false keeps the menu
                // open.
                if (listener.onActionSelected(options.get(position), point)) {
                    dismiss();
                }
            }
        };
        view.setOnItemClickListener(clickListener);

        return new NaviAlertDialogBuilder(activity).setView(view).create();
    }

    /**
     * Builds labels in the same order as options so row positions map back to actions.
     */
    private String[] optionLabels(List<Action> options) {
        final String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(options.get(i).labelRes);
        }
        return labels;
    }

    /**
     * All three values go into arguments so the filtering and the point survive re-creation.
     */
    public static PointsListContextMenuDialog newInstance(boolean deleteUnsupported, boolean checkTravelInfo, PointListItem item) {
        Bundle args = new Bundle();
        args.putBoolean("extra.delete_unsupported", deleteUnsupported);
        args.putParcelable("extra.item", item);
        args.putBoolean("extra.check_travel_info", checkTravelInfo);

        final PointsListContextMenuDialog dialog = new PointsListContextMenuDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public interface PointActionListener {

        boolean onActionSelected(Action action, PointListItem point);
    }

    /**
     * Actions passed to the listener. Each carries the string resource for its row label.
     */
    public enum Action {
        DETAILS(R.string.user_point_details),
        EDIT_NAME(R.string.user_point_es_edit_name),
        DELETE(R.string.user_points_s_delete),
        CREATE_SHORTCUTS(R.string.create_shortcuts),
        CHECK_TRAVEL_TIME(R.string.check_travel_time),
        SHARE(R.string.share);

        int labelRes;

        Action(int labelRes) {
            this.labelRes = labelRes;
        }
    }
}
