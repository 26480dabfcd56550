/*
 * Dialog that lists the recognizer's text results, then up to three saved user locations matching
 * them, plus a trailing "more" row when further matches exist. onCreate fills the adapter with one
 * search row per result and, after a restore, re-adds the saved matches. onServiceReady is called
 * from onActivityCreated or by the host when its service binds; it runs the location search once
 * and attaches the drawable factory. onClick maps a row position back onto results, matches or the
 * more row, so it depends on that row order, and the host must be a VoiceSearchActivity.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pellevio.util.MultiMatcher;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.menus.adapters.MenuItemAdapter;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.activity.search.fragments.PointsListFragment;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SpeechResultsDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private PointListItemFactory pointAdapter;
    private MenuItemAdapter menuAdapter;
    private List<PointListItem> pointItems;
    /**
     * Null until the location search has run or a saved list is restored; once non-null it also
     * stops onServiceReady from searching again.
     */
    private ArrayList<PointListItem> matchedItems;

    /**
     * The results go into the arguments bundle so they survive fragment re-creation; getResults
     * reads them back.
     */
    public static SpeechResultsDialog newInstance(List<String> results) {
        Bundle args = new Bundle();
        args.putStringArrayList("extra.results", new ArrayList<String>(results));
        SpeechResultsDialog speechResultsDialog = new SpeechResultsDialog();
        speechResultsDialog.setArguments(args);
        return speechResultsDialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        this.pointAdapter = new PointListItemFactory(activity);
        this.menuAdapter = new MenuItemAdapter(activity);
        Collection<String> results = getResults();
        DrawableKey searchIcon = DrawableKey.fromResource(R.drawable.search);
        List<PointListItem> pointListItems = new ArrayList<PointListItem>(results.size());
        for (String query : results) {
            pointListItems.add(PointListItemFactory.fromText(query, searchIcon));
        }

        this.pointItems = pointListItems;
        menuAdapter.addAll(this.pointItems);

        // Restored matches are appended here because onServiceReady skips rebuilding the rows when
        // matchedItems is already set.
        if (savedInstanceState != null) {
            this.matchedItems = savedInstanceState.getParcelableArrayList("state.matched_items");
            if (this.matchedItems != null) {
                addMatchedItems();
            }
        }
    }

    @NonNull
    private List<String> getResults() {
        // A missing results argument is treated as a broken precondition and fails fast.
        ArrayList<String> ret = getArguments().getStringArrayList("extra.results");
        if (ret == null) {
            throw new IllegalStateException();
        }
        return ret;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("state.matched_items", this.matchedItems);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new NaviAlertDialogBuilder(getActivity())
            .setAdapter(this.menuAdapter, this)
            .create();
    }

    private void addMatchedItems() {
        // Shows at most three matches: five matches give three point rows and a more row, while
        // exactly three give no more row. onClick uses the same limit of 3, so both must change
        // together.
        final int itemsToBeShown = 3;
        this.menuAdapter.addAll(matchedItems.subList(0, Math.min(itemsToBeShown, matchedItems.size())));
        if (matchedItems.size() > itemsToBeShown) {
            this.menuAdapter.add(PointListItemFactory.fromText(getString(R.string.more) + "…", null));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContextService serviceContext = ((VoiceSearchActivity) getActivity()).getContextService();
        if (serviceContext != null) {
            onServiceReady(serviceContext);
        }
    }

    public final void onServiceReady(CoreServiceContext serviceContext) {
        if (this.matchedItems == null) {
            // Notifications are held off while clear and addAll rebuild the rows; the single
            // notifyDataSetChanged below publishes them.
            this.menuAdapter.setNotifyOnChange(false);
            this.menuAdapter.clear();
            this.menuAdapter.addAll(this.pointItems);
            // The matcher is built from all recognition results, and the found points are put into
            // an ArrayList so the list can be saved as a parcelable list.
            this.matchedItems = new ArrayList<PointListItem>(PointListItemFactory.fromPoints(
                serviceContext.session.settings.userLocations.search(new MultiMatcher(getResults()))));
            addMatchedItems();
        }

        this.menuAdapter.drawableFactory = serviceContext.drawableFactory;
        this.menuAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<String> results = getResults();
        int resultsSize = results.size();
        VoiceSearchActivity activity = (VoiceSearchActivity) this.getActivity();
        // Row positions for 4 results and 5 matches: 0-3 pick a query and 4-6 pick a point.
        // Position 7 becomes 3 after subtracting 4, fails 3 < min(3, 5), and opens the recent
        // points list seeded with all results.
        if (which < resultsSize) {
            activity.onQuerySelected(results.get(which));
        } else {
            which -= resultsSize;
            if (which < Math.min(3, this.matchedItems.size())) {
                activity.onPointSelected(this.matchedItems.get(which).point);
            } else {
                String[] result = results.toArray(new String[results.size()]);
                Intent intent = PointsListFragmentActivity.createIntent(activity, PointsListFragment.ListType.RECENT, -1, result);
                activity.startActivityForResult(intent, VoiceSearchActivity.REQUEST_CODE_RESUBMIT_VOICE_RESULT);
            }
        }
        this.dismiss();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the dialog is reported to the host as a cancelled voice search.
        super.onCancel(dialog);
        VoiceSearchActivity activity = (VoiceSearchActivity) this.getActivity();
        activity.onVoiceSearchCancelled();
    }
}
