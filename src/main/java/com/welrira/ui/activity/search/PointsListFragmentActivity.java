/*
 * Hosts a PointsListFragment that lists points of one ListType, set up from the intent extras that
 * createIntent writes: list type, waypoint index and optional filter patterns. When a point is
 * picked and a caller started this activity for a result, it gets a FavoriteLocationResult back
 * under the SELECT_POINT key, which getSelectedPoint reads. Without such a caller, the point opens
 * on the map instead. Once the context service binds, the activity gives it to the fragment,
 * resumes the fragment's job request, sets the title bar for the list type and reloads the
 * fragment when it asks for it.
 */
package com.welrira.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.MapSearchResults;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.search.fragments.PointsListFragment;
import com.welrira.ui.activity.search.fragments.PointsListFragment.ListType;
import com.welrira.ui.utils.PointListItem;
import com.welrira.util.FavoriteLocationResult;
import com.welrira.utils.freesearch.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class PointsListFragmentActivity extends CoreActivity implements PointsListFragment.Listener {
	private PointsListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_fragment_activity);

		final FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment, so looking it
		// up first avoids adding a second copy; only when none exists is a new one built from the
		// intent extras.
		this.fragment = (PointsListFragment)fragmentManager.findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			final Intent startIntent = getIntent();
			final ListType listType = (ListType)startIntent.getSerializableExtra("extra.list_type");
			// -1 is passed through when the intent carries no waypoint index.
			final int destinationIndex = startIntent.getIntExtra("extra.waypoint_index", -1);
			final String[] patterns = startIntent.getStringArrayExtra("extra.filter_patterns");
			// Absent patterns stay null rather than becoming an empty list.
			final PointsListFragment newFragment = PointsListFragment.newInstance(listType, destinationIndex,
					patterns != null ? new ArrayList<String>(Arrays.asList(patterns)) : null);

			fragmentManager.beginTransaction().add(R.id.fragment_container, newFragment).commit();
			this.fragment = newFragment;
		}
	}
	
	public static Intent createIntent(Context context, ListType listType, int destinationIndex) {
		return createIntent(context, listType, destinationIndex, null);
	}
	
	public static Intent createIntent(Context context, ListType listType, int destinationIndex, final String[] filterPatterns) {
		return new Intent(context, PointsListFragmentActivity.class)
				.putExtra("extra.list_type", listType)
				.putExtra("extra.waypoint_index", destinationIndex)
				.putExtra("extra.filter_patterns", filterPatterns);
	}
	
	public static FavoriteLocationResult getSelectedPoint(Intent intent) {
		// The key must match the one onPointSelected writes; the result is null when the intent
		// has no such extra.
		return (FavoriteLocationResult)intent.getParcelableExtra("com.welrira.ui.activity.search.result.SELECT_POINT");
	}
	
	@Override
	public final void onPointDetails(PointListItem item) {
		// The point becomes the query source and is shown on the map as the single search result.
		final QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.source = item.point;
		startActivity(MapViewActivity.searchResultsIntent(this,
				queryBuilder.build(),
				new MapSearchResults(item)));
	}

	@Override
	public final void onPointSelected(PointListItem item, int destinationIndex) {
		// A calling activity exists only when this one was started for a result; then the
		// selection is returned and the activity closes, otherwise it falls back to showing the
		// point's details.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK,
					new Intent().putExtra("com.welrira.ui.activity.search.result.SELECT_POINT",
							new FavoriteLocationResult(destinationIndex, item.point)));
			finish();
		} else {
			onPointDetails(item);
		}
	}

	@Override
	protected void onServiceBound(boolean firstBind, ContextService service) {
		super.onServiceBound(firstBind, service);
		this.fragment.contextService = service;
		// The service is stored on the fragment before its request is resumed; the flag passed is
		// true when the fragment has no job scheduled.
		service.jobRunner.resumeRequest(this.fragment, !this.fragment.jobScheduled);
		// Only FAVORITE lists keep the right title icon, wired to add a favourite; RECEIVED and
		// RECENT hide it, and other types leave the title as it is.
		switch (this.fragment.listType) {
			case FAVORITE:
				this.fragment.screenTitle.setCaption(R.string.my_points);
				this.fragment.screenTitle.setIconRight(R.drawable.screen_title_plus);
				this.fragment.screenTitle.setPressedIconRight(this.fragment.addFavoriteClick);
				break;
			case RECEIVED:
				this.fragment.screenTitle.setCaption(R.string.monapi_received);
				this.fragment.screenTitle.setIconRightVisibility(View.GONE);
				break;
			case RECENT:
				this.fragment.screenTitle.setCaption(R.string.route_point_ss_recent);
				this.fragment.screenTitle.setIconRightVisibility(View.GONE);
				break;
			default:
				break;
		}
		if (this.fragment.needsRefresh()) {
			this.fragment.reload();
		}
	}
}
