/*
 * Hosts a SearchFragment configured from the SearchParameters carried in the launching intent.
 * Each static starter builds that intent for a different use, such as a map search for result with
 * request 200, a home-screen widget, favorites or a preset text. onCreate reads the parameters,
 * creates the fragment once and reuses the tagged instance after recreation. setQuery, refresh and
 * onContextReady forward to the fragment. handleActivityResult maps result codes from screens
 * launched with request 200 to this activity's own result.
 */
package com.welrira.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welrira.legacy.R;
import com.welrira.protocol.model.points.GeoPoint;
import com.welrira.protocol.model.points.PointAddress;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.ObjectUtils;

public class SearchActivity extends CoreActivity implements PointsSearchListener {

	@Override
	protected void onCreate(Bundle savedIstanceState) {
		super.onCreate(savedIstanceState);
		Bundle extras = getIntent().getExtras();
		// Every starter in this class puts SEARCH_PARAMETERS, so it is present for intents built
		// here.
		it = extras.getParcelable(SEARCH_PARAMETERS);
		searchWidget = extras.getBoolean(SEARCH_WIDGET, false);
		setTitle(null);
		setContentView(R.layout.search);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		searchFragment = (SearchFragment)fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
		if (searchFragment != null) {
			return;
		}
		FragmentTransaction searchTransaction = fragmentManager.beginTransaction();
		// The first argument depends on whether trip is set; trip, place and query come from the
		// parameters.
		searchFragment = SearchFragment.newInstance(it.trip != null? 12: 0xfe, true, it.trip, it.place, it.query);
		searchTransaction.replace(R.id.search_fragment_container, searchFragment, SEARCH_FRAGMENT_TAG);
		searchTransaction.commit();
	}

	@Override
	protected final void setQuery(String arg) {
		searchFragment.setQuery(arg);
	}

	@Override
	protected final void refresh() {
		searchFragment.refresh();
	}

	public static void startSearch(Context context, GeoPoint searchPoint, PointAddress tripPointAddress) {
		Intent it = new Intent(context, SearchActivity.class);
		it.putExtra(SEARCH_PARAMETERS, new SearchParameters(searchPoint, tripPointAddress, null));
		context.startActivity(it);
	}

	public static void startSearchForResult(Activity context, GeoPoint searchPoint) {
		Intent it = new Intent(context, SearchActivity.class);
		it.putExtra(SEARCH_PARAMETERS, new SearchParameters(searchPoint, null, null));
		// Request 200 is the code that the map branch of handleActivityResult expects.
		context.startActivityForResult(it.putExtra(SEARCH_FROM_MAP, true), 200);
	}

	public static Intent createWidgetIntent(Context context) {
		Intent it = new Intent(context, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(SEARCH_PARAMETERS, new SearchParameters(null, null, null));
		bundle.putBoolean(SEARCH_WIDGET, true);
		it.putExtras(bundle);
		return it;
	}

	@Override
	public void onBackPressed() {
		// When launched from the widget, back goes home instead of to the previous screen.
		if (searchWidget) {
			navigateHome();
		} else if (isActive) {
			super.onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected final void onContextReady(boolean noContextReady, ContextService contextService) { 
		super.onContextReady(noContextReady, contextService);
		searchFragment.onContextServiceReady(contextService);
	}

	@Override
	public void onLoadingStateChanged(boolean loading) {
	}


	public static void startForFavorites(Fragment fragment, int code) {
		Intent it = new Intent(fragment.getActivity(), SearchActivity.class);
		it.putExtra(SEARCH_PARAMETERS, new SearchParameters(null, null, null));
		it.putExtra(FOR_FAVORITES, true);
		fragment.startActivityForResult(it, code);
	}

	public static void startSearchWithText(Fragment fragment, String text, int code) {
		Intent it = new Intent(fragment.getActivity(), SearchActivity.class);
		it.putExtra(SEARCH_PARAMETERS, new SearchParameters(null, null, text));
		fragment.startActivityForResult(it, code);
	}

	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// RESULT_CANCELED becomes 230. 210 becomes 220 and finishes. 220 and 230 pass through
		// unchanged. Any other code leaves the result untouched.
		case 200:
			// search started from the map: translate its result
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				setResult(230);
				break;
			case 210:
				setResult(220);
				finish();
				break;
			case 220:
				setResult(resultCode);
				break;
			case 230:
				setResult(230);
				break;
			}
			break;
		default:
			super.handleActivityResult(requestCode, resultCode, data);
		}
	}

	private final static String FOR_FAVORITES = "search_for_favorites";

	private final static String SEARCH_WIDGET = "search_widget";

	private final static String SEARCH_FROM_MAP = "search_from_map";

	private final static String SEARCH_PARAMETERS = "search_params";

	private boolean searchWidget;

	/**
	 * Holds the parameters from the intent; onCreate reads trip, place and query from it.
	 */
	private SearchParameters it;

	private SearchFragment searchFragment;

	private static final String SEARCH_FRAGMENT_TAG = "searchFragmentTag";

	/**
	 * Parcelable holder for the search inputs. writeToParcel writes place, trip and query in that
	 * order, and the Parcel constructor must read them back in the same order.
	 */
	public static final class SearchParameters implements Parcelable {
		final GeoPoint place;
		final PointAddress trip;
		final String query;

		public SearchParameters(GeoPoint place, PointAddress trip, String query) {
			this.place = place;
			this.trip = trip;
			this.query = query;
		}

		public SearchParameters(Parcel parcel) {
			// place and trip are read back through GeoPoint.fromDataChunk and
			// PointAddress.fromDataChunk.
			this.place = GeoPoint.fromDataChunk(DataChunkParcelable.read(parcel));
			this.trip = PointAddress.fromDataChunk(DataChunkParcelable.read(parcel));
			this.query = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeParcelable(DataChunkParcelable.wrap(place), flags);
			parcel.writeParcelable(DataChunkParcelable.wrap(trip), flags);
			parcel.writeString(query);
		}

		@Override
		public String toString() {
			// The query is not included in this text.
			return "SearchParameters[" + place + ";fromTrip:" + trip + "]";
		}

		@Override
		public boolean equals(Object arg) {
			if (this == arg) {
				return true;
			}
			if (arg == null) {
				return false;
			}
			if ((arg instanceof SearchParameters) == false) {
				return false;
			}
			final SearchParameters other = (SearchParameters)arg;
			// Two parameters are equal only when place, trip and query all match according to
			// ObjectUtils.equal.
			if (ObjectUtils.equal(place, other.place) == false) {
				return false;
			}
			if (ObjectUtils.equal(trip, other.trip) == false) {
				return false;
			}
			return ObjectUtils.equal(query, other.query);
		}

		/**
		 * Android uses this CREATOR field to rebuild instances from a Parcel.
		 */
		public static final Parcelable.Creator<SearchParameters> CREATOR = new SearchParametersCreator();
	}
}
