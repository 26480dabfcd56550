/*
 * Shows one of three lists of the user's stored locations (recent, favorite, or received points),
 * optionally filtered by patterns. It sends taps to the host activity's Listener and long presses
 * to a context menu, whose actions come back through onActionSelected. Every change rebuilds the
 * adapter in reload, which reads contextService; that public field is only read here and is set to
 * null in onPause, so reload must run only while it is set. Edits to favorites trigger a remote
 * synchronization. jobScheduled stays true until that job's callback clears it and reloads. Points
 * whose travel time was requested are kept as GridPoints and saved across recreation as packed
 * longs.
 */
package com.welrira.ui.activity.search.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevio.util.Matcher;
import com.pellevio.util.MultiMatcher;
import com.welrira.AppConfig;
import com.welrira.datamodel.GridPoint;
import com.welrira.jobs.Job;
import com.welrira.jobs.RemoteCallJob;
import com.welrira.jobs.SessionRequestJob;
import com.welrira.legacy.R;
import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.PointsListContextMenuDialog;
import com.welrira.ui.activity.menus.adapters.MenuItemAdapter;
import com.welrira.ui.activity.misc.ArLaunchActivity;
import com.welrira.ui.activity.misc.AugmentedRealityActivity;
import com.welrira.ui.activity.misc.CreateShortcutActivity;
import com.welrira.ui.utils.ListStateUtils;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.UiAsyncTask;
import com.welrira.view.ScreenTitle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PointsListFragment extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PointsListContextMenuDialog.PointActionListener, PointEditDialog.PointEditListener, JobListener {

    /**
     * isFavorite is true only for FAVORITE, so just that list shows travel status and runs
     * synchronization.
     */
    public static enum ListType {

        RECENT,
        FAVORITE,
        RECEIVED;

        public boolean isFavorite() {
            return this == FAVORITE;
        }
    }

	/**
	 * The host activity must implement this, because onCreate casts getActivity() to it.
	 */
	public interface Listener {

		void onPointSelected(PointListItem pointItem, int waypointIndex);

		void onPointDetails(PointListItem pointItem);
	}

	private Listener listener;
	public ScreenTitle screenTitle;
	public ListType listType;
	private View progressLayout;
	private TextView progressTitle;
	/**
	 * Null when no filter patterns were given, and reload then shows the unfiltered list.
	 */
	private Matcher matcher;
	public CoreServiceContext contextService;
	/**
	 * True from synchronizeFavorites until the RemoteCallJob callback ends, and kept across
	 * recreation.
	 */
	public boolean jobScheduled;

	private View arButton;
    /**
     * Item count from the previous reload, used only to report whether the count changed.
     */
    private int listSize;

	/**
	 * Given to the item factory for the favorite list; when a request finishes while the fragment
	 * is still bound, the list is rebuilt.
	 */
	private final JobOutcomeCallback<ListRequest, SessionRequestJob> jobCallbacks = new UiAsyncTask<ListRequest, SessionRequestJob>() {
		@Override
		public void onFinished() {
			if (contextService != null) {
				reload();
			}
		}

		@Override
		public void onComplete(SessionRequestJob job) {
		}
	};

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int newState) {
			// Each scroll-state change records the position, which reload restores after it
			// replaces the adapter.
			ListStateUtils.saveState(getListView(), scrollState);
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * The plus icon of the favorites title: a map search whose chosen place is added to the
	 * favorites.
	 */
	public final View.OnClickListener addFavoriteClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startActivity(MapViewActivity.favoritesSearchIntent(getActivity()));
		}
	};

	/**
	 * Held only in memory; onSaveInstanceState does not write it.
	 */
	private final Bundle scrollState = new Bundle();
	/**
	 * A set, so requesting the same point twice keeps a single entry.
	 */
	private final Set<GridPoint> requestedTravelInfo = new HashSet<GridPoint>();

	/**
	 * waypointIndex is handed back unchanged in onPointSelected; a null or empty pattern list
	 * means no filtering.
	 */
	public static PointsListFragment newInstance(ListType type, int waypointIndex, ArrayList<String> filterPatterns) {
		final Bundle bundle = new Bundle();
		bundle.putSerializable("extra.list_type", type);
		bundle.putInt("extra.waypoint_index", waypointIndex);
		bundle.putStringArrayList("extra.filter_patterns", filterPatterns);
		final PointsListFragment pointsListFragment = new PointsListFragment();
		pointsListFragment.setArguments(bundle);
		return pointsListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listener = (Listener) getActivity();
		final Bundle args = getArguments();
		listType = (ListType) args.getSerializable("extra.list_type");
		List<String> patterns = args.getStringArrayList("extra.filter_patterns");
		if (patterns != null && !patterns.isEmpty()) {
			matcher = new MultiMatcher(patterns);
		}
		// A missing list type is fatal, because reload switches on it.
		if (listType == null) {
			throw new IllegalStateException();
		}
		if (savedInstanceState != null) {
			jobScheduled = savedInstanceState.getBoolean("state.job_scheduled");
            listSize = savedInstanceState.getInt("state.list_size");
			// onSaveInstanceState always writes this array (possibly empty), so it is present
			// whenever that method produced the saved state.
			long[] requestedPacked = savedInstanceState.getLongArray("state.requested_travel_info");
			for (long pack : requestedPacked) {
				requestedTravelInfo.add(GridPoint.fromPacked(pack));
			}
		}
	}

	/**
	 * Picks the source for the list type, filters it when a matcher exists, and builds items with
	 * travel status only for favorites. It then swaps in a new adapter, updates the AR button, and
	 * restores the scroll position. The result is true only when the item count differs: going
	 * from 5 items to 4 returns true, while 5 different items in place of 5 returns false.
	 */
	public boolean reload() {
        List<FavoriteLocation> points = null;
		FavoritesService favoritesService = contextService.session.settings.userLocations;
		switch (listType) {
		case FAVORITE:
			if(matcher != null){
				points = favoritesService.comparator.matchAll(favoritesService.getNamed(), matcher);
			}else{
				points = favoritesService.getNamed();
			}
			break;
		case RECEIVED:
            if (matcher != null){
                points = favoritesService.comparator.matchAll(favoritesService.getMarked(), matcher);
            }else{
                points = favoritesService.getMarked();
            }
			break;
		case RECENT:
            if (matcher != null){
                // The recent list filters through the service's own search rather than the
                // comparator used by the other two lists.
                points = favoritesService.search(matcher);
            }else{
                points = favoritesService.store.getLocations();
            }
			break;
		default:
			throw new IllegalStateException();
		}
		final List<PointListItem> pointItems;
		if (listType.isFavorite()) {
			// Passing requestedTravelInfo and jobCallbacks lets favorite items show travel status
			// for the requested points and trigger a reload when a request finishes.
			pointItems = new PointListItemFactory(contextService).fromPointsWithStatus(points, requestedTravelInfo, getResources(), jobCallbacks, contextService);
		} else {
            final PointListItemFactory factory = new PointListItemFactory(contextService);
			pointItems = factory.fromPoints(points);
		}

        int newListSize = pointItems.size();
        boolean listChanged = listSize != newListSize;
        listSize = newListSize;

		setListAdapter(new MenuItemAdapter(contextService, pointItems, contextService.drawableFactory));
		// The AR button is hidden for an empty list; its click handler captures this reload's
		// items, so each reload replaces it.
		if (AppConfig.augmentedRealityEnabled) {
			if (pointItems.isEmpty()) {
				arButton.setVisibility(View.GONE);
			} else {
				arButton.setVisibility(View.VISIBLE);
				arButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LocationInfo locationInfo = contextService.locationProvider.getLastLocationInfo();
						FragmentActivity activity = getActivity();
						// AR starts only when the last known location passes the accuracy check.
						if (AugmentedRealityActivity.checkLocationAccuracy(activity, locationInfo)) {
							ArLaunchActivity.start(activity, pointItems);
						}
					}
				});
			}
		}
		ListStateUtils.restoreState(getListView(), scrollState);
        return listChanged;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.points_list, viewGroup, false);
		screenTitle = (ScreenTitle) view.findViewById(R.id.screen_title);
		progressLayout = view.findViewById(R.id.search_progress_layout);
		progressTitle = (TextView) view.findViewById(R.id.search_progress_title);
		arButton = view.findViewById(R.id.ar_button);
		// Hidden until reload finds items while augmented reality is enabled.
		arButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = getListView();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Wired here because the list view exists only once the view has been created.
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ListView listView = (ListView) adapterView;
		// Marks the tapped row as checked in the list.
		listView.setItemChecked(position, true);
		PointListItem pointItem = (PointListItem) adapterView.getAdapter().getItem(position);
		// Header rows and taps while unbound are not added to the recent locations, but the
		// listener is still told.
		if (contextService != null && !pointItem.header) {
			contextService.addRecentLocation(pointItem.point);
		}
		// A missing waypoint index arrives as -1.
		listener.onPointSelected(pointItem, getArguments().getInt("extra.waypoint_index", -1));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		PointListItem pointItem = (PointListItem) adapterView.getAdapter().getItem(position);
		// The menu is told whether this is the recent list and whether it is the favorite list,
		// and returning true consumes the long press.
		PointsListContextMenuDialog.newInstance(listType == ListType.RECENT, listType.isFavorite(), pointItem).show(getChildFragmentManager(), "navi_context_menu_dialog");
		return true;
	}

	@Override
	public boolean onActionSelected(PointsListContextMenuDialog.Action action, PointListItem pointItem) {
		// Returns false without acting while no core service is bound.
		if (contextService == null) {
			return false;
		}
		switch (action) {
		case SHARE:
			// Sharing starts only while the fragment is resumed and visible.
			if (isResumed() && isVisible()) {
				SharePointOptions.SHARE.perform(getActivity(), pointItem.point);
			}
			break;
		case DETAILS:
			listener.onPointDetails(pointItem);
			break;
		case EDIT_NAME:
			// false means the rename dialog shows no delete button, so deletion goes only through
			// the DELETE action.
			PointEditDialog.newInstance(pointItem.point, false).show(getChildFragmentManager(), "edit_point_name_dialog");
			break;
		case DELETE:
			// Items in the recent list cannot be deleted from here.
			if (listType != ListType.RECENT) {
				final FavoriteLocation pointToDelete = pointItem.point;
				// Storing the point with a null name removes it
				FavoriteLocation deletedPoint = contextService.session.settings.userLocations.addWithName(pointToDelete, null);
				onPointUpdated(deletedPoint);
			}
			break;
		case CREATE_SHORTCUTS:
			final FavoriteLocation shortcutLocation = pointItem.point;
			// The location is stored before the shortcut is created.
			contextService.session.settings.userLocations.add(shortcutLocation);
			CreateShortcutActivity.start(getActivity(), shortcutLocation);
			break;
		case CHECK_TRAVEL_TIME:
			// Recorded before the reload, so the rebuilt favorite items include the new request.
			requestedTravelInfo.add(GridPoint.from(pointItem.point.location.getLocationNode()));
            reload();
			break;
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("state.job_scheduled", jobScheduled);
        outState.putInt("state.list_size", listSize);
		int i = 0;
		long[] requestedPacked = new long[requestedTravelInfo.size()];
		Iterator<GridPoint> iterator = requestedTravelInfo.iterator();
		while (iterator.hasNext()) {
			// Order follows the set's iteration order, which does not matter because onCreate
			// reads the values back into a set.
			requestedPacked[i++] = iterator.next().pack();
		}
		outState.putLongArray("state.requested_travel_info", requestedPacked);
	}

	@Override
	public void onDestroy() {
		// Cleared so the destroyed fragment keeps no reference to the activity.
		listener = null;
		super.onDestroy();
	}

	@Override
	public void onPointUpdated(FavoriteLocation favoriteLocation) {
		// Reloading first shows the local change before the remote synchronization starts.
		reload();
		synchronizeFavorites();
	}

	/**
	 * A bound screen reloads the list unless a synchronization is still running; that job's
	 * callback reloads it when it ends.
	 */
	public boolean needsRefresh() {
		return !jobScheduled;
	}

	/**
	 * Only the favorite list synchronizes; the flag is set before the job starts, so needsRefresh
	 * is already false while the job runs.
	 */
	public void synchronizeFavorites() {
		if (listType == ListType.FAVORITE) {
			jobScheduled = true;
			contextService.jobRunner.execute(new RemoteCallJob(contextService.session), this, getString(R.string.synchronizing_data));
		}
	}

	@Override
	public <V, T extends Job<V>> JobOutcomeCallback getCallback(T job) {
		// Only RemoteCallJob gets a callback here; it hides the progress view, clears jobScheduled
		// and reloads, and every other job gets null.
		if (job instanceof RemoteCallJob) {
			return new UiAsyncTask() {
				@Override
				public void onFinished() {
					progressLayout.setVisibility(View.GONE);
					PointsListFragment.this.jobScheduled = false;
					reload();
				}
			};
		}
		return null;
	}

	@Override
	public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
		// Progress shows only for blocking jobs.
		if (blocking) {
			progressLayout.setVisibility(View.VISIBLE);
			progressTitle.setText(message);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters this fragment from the job runner, then drops the service so later code sees
		// the fragment as unbound.
		if (contextService != null && contextService.jobRunner != null) {
			contextService.jobRunner.removeRequester(this);
		}
		contextService = null;
	}

}
