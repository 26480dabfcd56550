/*
 * Long-press dialog for a point on the main menu that offers actions such as favoriting, sharing,
 * travel time, details, shortcut and delete. The options list is built once per dialog, in display
 * order, and serves both for the labels and for mapping a tapped row back to its option. Each tap
 * refreshes the home-screen widgets, runs one action through service commands or a new screen, and
 * then dismisses the dialog. The point and its favorite flag come from arguments set by
 * newInstance.
 */
package com.welrira.ui.activity.menus;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrira.AppConfig;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.IntentAction;
import com.welrira.services.core.ServiceCommands;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.map.MapSearchResults;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.misc.CreateShortcutActivity;
import com.welrira.ui.activity.search.fragments.PointEditDialog;
import com.welrira.ui.activity.search.fragments.SharePointOptions;
import com.welrira.ui.utils.PointListItem;
import com.welrira.utils.freesearch.QueryBuilder;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.widget.providers.WelriRaWidgetProvider;

import java.util.ArrayList;
import java.util.List;

public final class MainMenuLongClickDialog extends BaseDialog {

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item is required. newInstance always stores it, and a dialog without it fails fast
        // here.
        final PointListItem item = getArguments().getParcelable("param.item");
        if (item == null) {
            throw new IllegalStateException();
        }
        final FavoriteLocation favoriteLocation = item.point;
        final boolean favorite = getArguments().getBoolean("param.favorite");

        // The row order shown to the user is the insertion order below, not the enum order.
        // FAVORITE appears only for non-favorites, and SHARE only when sharing is enabled in the
        // build.
        final List<MainMenuLongClickOption> options = new ArrayList<MainMenuLongClickOption>();
        if (!favorite) {
            options.add(MainMenuLongClickOption.FAVORITE);
        }
        if (AppConfig.sharingEnabled) {
            options.add(MainMenuLongClickOption.SHARE);
        }
        options.add(MainMenuLongClickOption.CHECK_TRAVEL_TIME);
        options.add(MainMenuLongClickOption.POINTS_DETAILS);
        options.add(MainMenuLongClickOption.SHORTCUT);

        // A point counts as home when its lower-cased, trimmed label ends with the lower-cased
        // localized "home" string. Home points get no DELETE option, and so does a label with
        // extra text before the word, as long as it ends with it. A null label is never home.
        boolean isHome = (favoriteLocation.label != null && favoriteLocation.label.toLowerCase().trim().endsWith(getContext().getString(R.string.home).toLowerCase()));
        if (!isHome) {
            options.add(MainMenuLongClickOption.DELETE);
        }

        ListView view = com.welrira.ui.activity.dialogs.DialogViews.createListView(MainMenuLongClickDialog.this.getActivity(), optionLabels(options));
        final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Widgets are refreshed before every action, whichever option was tapped.
                WelriRaWidgetProvider.refreshWidgets(getActivity());
                MainMenuLongClickOption option = options.get(position);
                switch (option) {
                    case FAVORITE:
                        // Opens the point editor in deletable mode so the point can be saved as a
                        // favorite.
                        PointEditDialog.newDeletableInstance(favoriteLocation).show(getFragmentManager(),"handleFavorite");
                        break;
                    case SHARE:
                        SharePointOptions.SHARE.perform(getActivity(), favoriteLocation);
                        break;
                    case CHECK_TRAVEL_TIME:
                        ServiceCommands.send(IntentAction.REQUEST_TRAVEL_TIME, getActivity(), favoriteLocation);
                        break;
                    case POINTS_DETAILS:
                        ServiceCommands.send(IntentAction.STORE_POINT, getActivity(), favoriteLocation);
                        // The query uses the point as its source, and the map is opened showing
                        // this item as the search result.
                        QueryBuilder queryBuilder = new QueryBuilder();
                        queryBuilder.source = favoriteLocation;
                        startActivity(MapViewActivity.searchResultsIntent(getActivity(), queryBuilder.build(), new MapSearchResults(item)));
                        break;
                    case DELETE:
                        ServiceCommands.send(IntentAction.DELETE_POINT, getActivity(), favoriteLocation);
                        break;
                    case SHORTCUT:
                        CreateShortcutActivity.start(getActivity(), favoriteLocation);
                        break;
                }
                // The dialog closes after every option, including the ones that open another
                // dialog or screen.
                dismiss();
            }
        };
        view.setOnItemClickListener(clickListener);

        return new NaviAlertDialogBuilder(getActivity()).setView(view).create();
    }

    /**
     * Resolves each option's string resource in list order, so label index i matches
     * options.get(i).
     */
    private String[] optionLabels(List<MainMenuLongClickOption> options) {
        List<String> labels = new ArrayList<String>();
        for (MainMenuLongClickOption option : options) {
            labels.add(getString(option.labelRes));
        }
        return labels.toArray(new String[options.size()]);
    }

    /**
     * Packs the point and its favorite flag into arguments so the dialog can be re-created with
     * them.
     */
    public static MainMenuLongClickDialog newInstance(PointListItem point, boolean isFavorite) {
        Bundle args = new Bundle();
        args.putParcelable("param.item", point);
        args.putBoolean("param.favorite", isFavorite);

        final MainMenuLongClickDialog dialog = new MainMenuLongClickDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Each option carries the string resource used as its row label.
     */
    private enum MainMenuLongClickOption {
        FAVORITE(R.string.add_to_favorites_main_menu),
        SHARE(R.string.share),
        CHECK_TRAVEL_TIME(R.string.check_travel_time),
        POINTS_DETAILS(R.string.user_point_details),
        SHORTCUT(R.string.create_shortcuts),
        DELETE(R.string.delete);

        private final int labelRes;

        MainMenuLongClickOption(int labelRes) {
            this.labelRes = labelRes;
        }
    }
}
