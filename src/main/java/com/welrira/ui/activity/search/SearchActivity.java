package com.welrira.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.q;

import com.welrira.legacy.R;
import com.welrira.protocol.model.points.GeoPoint;
import com.welrira.protocol.model.points.PointAddress;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;

public class SearchActivity extends CoreActivity implements PointsSearchListener {

	@Override
	protected void onCreate(Bundle savedIstanceState) {
		super.onCreate(savedIstanceState);
		Bundle extras = getIntent().getExtras();
		// Every start helper in this class puts SEARCH_PARAMETERS, and its fields are dereferenced
		// below, so intents without it fail here.
		it = extras.getParcelable(SEARCH_PARAMETERS);
		searchWidget = extras.getBoolean(SEARCH_WIDGET, false);
		setTitle(null);
		setContentView(R.layout.search);
		final q fragmentManager = this.fragmentManager;
		// The lookup uses the same tag as the transaction below. A found fragment is kept and no
		// second one is added.
		searchFragment = (SearchFragment)fragmentManager.a(SEARCH_FRAGMENT_TAG);
		if (searchFragment != null) {
			return;
		}
		ab searchTransaction = fragmentManager.a();
		// The first argument depends only on whether a trip address was given.
		searchFragment = SearchFragment.newInstance(it.trip != null? 12: 0xfe, true, it.trip, it.place, it.query);
		searchTransaction.b(R.id.search_fragment_container, searchFragment, SEARCH_FRAGMENT_TAG);
		searchTransaction.a();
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
		it.putExtra(SEARCH_PARAMETERS, new SearchActivity$SearchParameters(searchPoint, tripPointAddress, null));
		context.startActivity(it);
	}

	public static void startSearchForResult(Activity context, GeoPoint searchPoint) {
		Intent it = new Intent(context, SearchActivity.class);
		it.putExtra(SEARCH_PARAMETERS, new SearchActivity$SearchParameters(searchPoint, null, null));
		// Request code 200 matches the case in the caller's handleActivityResult that translates
		// results for map launches.
		context.startActivityForResult(it.putExtra(SEARCH_FROM_MAP, true), 200);
	}

	public static Intent createWidgetIntent(Context context) {
		Intent it = new Intent(context, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(SEARCH_PARAMETERS, new SearchActivity$SearchParameters(null, null, null));
		bundle.putBoolean(SEARCH_WIDGET, true);
		it.putExtras(bundle);
		return it;
	}

	@Override
	public void onBackPressed() {
		// A widget launch has no screen of this app behind it, so back goes home instead.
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
		it.putExtra(SEARCH_PARAMETERS, new SearchActivity$SearchParameters(null, null, null));
		it.putExtra(FOR_FAVORITES, true);
		fragment.startActivityForResult(it, code);
	}

	public static void startSearchWithText(Fragment fragment, String text, int code) {
		Intent it = new Intent(fragment.getActivity(), SearchActivity.class);
		it.putExtra(SEARCH_PARAMETERS, new SearchActivity$SearchParameters(null, null, text));
		fragment.startActivityForResult(it, code);
	}

	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Mapping: a cancel becomes 230, 210 becomes 220 and closes this screen, and 220 and 230
		// pass unchanged. Any other code leaves the result as it was.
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

	private SearchActivity$SearchParameters it;

	private SearchFragment searchFragment;

	private static final String SEARCH_FRAGMENT_TAG = "searchFragmentTag";
}
