/*
 * Runs a short flow to pick a point and view it. With a location from the intent it opens the
 * details screen; otherwise it opens the points list first. A pick from the list replaces the
 * location and opens details. An OK from details opens the map in point-selection mode at that
 * position, and any return from the map reopens details. Cancelling details goes back to the list
 * only when the flow began without a location; otherwise the flow is cancelled.
 */
package com.welrira.ui.activity.menus.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.protocol.objects.model.GeoPoint;
import com.welrira.ui.activity.core.FlowActivity;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.search.DetailsPointFragmentActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.util.FavoriteLocationResult;
import com.welrira.utils.DataChunkParcelable;

public class MonapiEntryActivity extends FlowActivity {

	private GeoPoint location;
	private boolean noInitialLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		this.location = GeoPoint.fromParcelable(DataChunkParcelable.fromIntent(intent, "extra.location"));
		// Taken from the intent before any saved state is applied, so after recreation it still
		// describes how the flow was started.
		this.noInitialLocation = this.location == null;

		if (savedInstanceState != null) {
			// After recreation, the last location chosen in the flow replaces the one from the
			// intent.
			this.location = GeoPoint.fromParcelable(DataChunkParcelable.fromBundle(savedInstanceState, "state.location"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("state.location", DataChunkParcelable.wrap(this.location));
	}

	@Override
	protected final Intent getResultIntent() {
		// The flow produces no result intent.
		return null;
	}

	@Override
	protected final void startFlow() {

		if (this.location != null) {
			this.openDetails();
		} else {
			this.openPointsList();
		}

	}

	private void openPointsList() {
		Intent intent = PointsListFragmentActivity.createPickIntent(this);
		this.startActivityForResult(intent, REQUEST_POINTS_LIST);
	}

	private void openDetails() {
		Intent intent = DetailsPointFragmentActivity.createIntent((Context) this, this.location);
		this.startActivityForResult(intent, REQUEST_DETAILS_POINT);
	}

	/**
	 * Distinct codes let handleActivityResult tell the three child screens apart.
	 */
	private static final int REQUEST_POINTS_LIST = 0x1001;
	private static final int REQUEST_DETAILS_POINT = 0x1002;
	private static final int REQUEST_MAP_POINT = 0x1003;

	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_POINTS_LIST:
			if (resultCode == Activity.RESULT_OK) {
				// The picked FavoriteLocationResult supplies the new location, which openDetails
				// then shows.
				this.location = ((FavoriteLocationResult) data.getParcelableExtra("com.welrira.ui.activity.search.result.SELECT_POINT")).location;
				this.openDetails();
			} else {
				this.cancelFlow();
			}
			break;
		case REQUEST_DETAILS_POINT:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = MapViewActivity.createIntent(this, "com.welrira.ui.activity.map.ACTION_SELECT_POINT", this.location.position, Float.NaN);
				this.startActivityForResult(intent, REQUEST_MAP_POINT);
			} else {
				if (this.noInitialLocation) {
					this.openPointsList();
				} else {
					this.cancelFlow();
				}
			}
			break;
		case REQUEST_MAP_POINT:
			// The map's result is ignored whatever its code, and details reopen for the current
			// location.
			this.openDetails();
			break;
		default:
			super.handleActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	public static Intent createIntent(Context context, GeoPoint geopoint) {
		// onCreate reads the point back from 'extra.location'.
		return new Intent(context, MonapiEntryActivity.class).putExtra("extra.location", DataChunkParcelable.wrap(geopoint));
	}
}
