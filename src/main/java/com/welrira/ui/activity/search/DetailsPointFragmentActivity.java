/*
 * Shows the details of one geo point in a details fragment, and a messages fragment as well when
 * the point carries monapiInfo. onCreate builds the details fragment from the
 * PointsDetailFragmentParams extra and hides both containers. onContextReady then adds the
 * messages fragment if needed, hands the context service to the details fragment and reveals both
 * containers. The static start helpers build that extra through createIntent and add flags for
 * favorites or map use. Back presses and results from launched screens set result codes, and
 * resultSent lets finishWithResult set a code only once.
 */
package com.welrira.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.protocol.model.points.GeoPoint;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.messages.fragments.MessagesFragment;
import com.welrira.ui.activity.search.fragments.PointsDetailFragment;
import com.welrira.ui.activity.search.fragments.PointsDetailFragmentParams;
import com.welrira.ui.activity.search.fragments.PointsFragmentListener;

public class DetailsPointFragmentActivity extends CoreActivity implements PointsSearchListener, PointsFragmentListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_point_fragment_activity);
		
		// Both panes stay invisible until onContextReady gives the details fragment its context
		// service.
		findViewById(R.id.fragment_container_details).setVisibility(View.INVISIBLE);
		findViewById(R.id.fragment_container_monapi).setVisibility(View.INVISIBLE);
		
		final FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment, so a new one is created
		// only when none is found; otherwise a second fragment would stack in the container.
		detailsFragment = (PointsDetailFragment)fragmentManager.findFragmentById(R.id.fragment_container_details);
		if (detailsFragment == null) {
			Intent intent = getIntent();
			
			// If the extra is missing, params is null and the fragment receives null.
			PointsDetailFragmentParams params = intent.getParcelableExtra(EXTRA);
			FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
			detailsFragment = PointsDetailFragment.newInstance(params);
			transactionFragment.add(R.id.fragment_container_details, detailsFragment);
			transactionFragment.commit();
		}
	}

	@Override
	protected final void onContextReady(boolean noReady, ContextService contextService) {
		super.onContextReady(noReady, contextService);
		
		Intent intent = getIntent();
		
		PointsDetailFragmentParams params = intent.getParcelableExtra(EXTRA);
		
		final FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
		
		// The messages fragment is used only when params, its point and the point's monapiInfo are
		// all non-null.
		GeoPoint gp = params != null? params.point: null;
		if ((gp != null? gp.monapiInfo: null) != null) {
			MessagesFragment messagesFragment = (MessagesFragment)fragmentManager.findFragmentById(R.id.fragment_container_monapi);
			if (messagesFragment == null) {
				messagesFragment = MessagesFragment.newInstance(gp);
				transactionFragment.add(R.id.fragment_container_monapi, messagesFragment);
			}
			messagesFragment.refresh();
		}
		
		// Set in onCreate, which runs before this callback, so it is non-null here.
		detailsFragment.setContextService(contextService);
		
		findViewById(R.id.fragment_container_details).setVisibility(View.VISIBLE);
		findViewById(R.id.fragment_container_monapi).setVisibility(View.VISIBLE);
		
		// The transaction, and with it any newly added messages fragment, is committed only while
		// isActive is true.
		if (isActive) {
			transactionFragment.commit();
		}
		
		detailsFragment.onContextServiceReady(contextService);	
	}

	/**
	 * Every public overload and starter ends here; paramSequence may be null and distance may be
	 * NaN.
	 */
	private static Intent createIntent(Context context, GeoPoint point, Integer paramSequence, float distance) {
		PointsDetailFragmentParams params = new PointsDetailFragmentParams();
		params.point = point;
		params.index = paramSequence;
		params.distance = distance;
		Intent i = new Intent(context, DetailsPointFragmentActivity.class).putExtra(EXTRA, params);
		return i;
	}

	public static Intent createIntent(Context context, GeoPoint point, float distance) {
		return createIntent(context, point, null, distance);
	}

	public static Intent createIntent(Context context, GeoPoint point) {
		// Float.NaN is passed when the caller gives no distance.
		return createIntent(context, point, (Integer)(null), Float.NaN);
	}

	public static void start(Activity activity, GeoPoint point) {
		activity.startActivity(createIntent(activity, point));
	}
	
	public static void start(Activity activity, GeoPoint point, Integer paramSequence, float distace) {
		activity.startActivity(createIntent(activity, point, paramSequence, distace));
	}
	
	public static void startForFavorites(Activity activity, GeoPoint point, Integer paramSequence, float distace) {
		activity.startActivity(createIntent(activity, point, paramSequence, distace)
				.putExtra(IS_FOR_FAVORITES_DETAILS, true));
	}

	/**
	 * SEARCH_FROM_MAP is true only for request code 200, the code startFromMap uses and
	 * handleActivityResult treats as the map case.
	 */
	public static void startForResult(Activity activity, GeoPoint point, Integer paramSequence, float distace, int requestCode) {
		activity.startActivityForResult(createIntent(activity, point, paramSequence, distace)
				.putExtra(SEARCH_FROM_MAP, requestCode == 200), requestCode);
	}

	public static void startFromMap(Activity activity, GeoPoint point) {
		activity.startActivityForResult(createIntent(activity, point)
				.putExtra(SEARCH_FROM_MAP, true), 200);
	}

	public static void startWithRequest(Activity activity, GeoPoint point, int requestCode) {
		activity.startActivityForResult(createIntent(activity, point), requestCode);
	}
	
	@Override
	public void onLoadingStateChanged(boolean loading) {
	}

	@Override
	protected final void refresh() {
		detailsFragment.refresh();
	}

	@Override
	protected final void setQuery(String text) {
		detailsFragment.setQuery(text);
	}

	@Override
	public void onBackPressed() {
		// While active, result 230 is recorded before the default back handling; otherwise the
		// activity finishes without setting a result here.
		if (isActive) {
			finishWithResult(230);
			super.onBackPressed();
		} else {
			finish();
		}
	}

	/**
	 * The parameter is a result code. Only the first call sets it: after a cancelled map screen
	 * sets 220, a later back press leaves 220 in place instead of 230.
	 */
	private void finishWithResult(int requestCode) {
		if (!resultSent) {
			setResult(requestCode); 
			resultSent = true;
		}
	}

	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The forwarded result stands for codes 210 and 220, which also finish. RESULT_CANCELED
		// becomes 220 unless a result was already sent, and the activity stays open. Any other
		// code is forwarded and the activity stays open.
		case 200:
			// screen opened from the map: pass its result on
			setResult(resultCode);
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				finishWithResult(220);
				break;
			case 210:
				finish();
				break;
			case 220:
				finish();
				break;
			}
			break;
		default:
			super.handleActivityResult(requestCode, resultCode, data);
		}
	}

	private static final String IS_FOR_FAVORITES_DETAILS = "FOR_FAVORITES_DETAILS";

	private static final String SEARCH_FROM_MAP = "search_from_map";

	private final static String EXTRA = "EXTRA";

	private PointsDetailFragment detailsFragment;

	/**
	 * Guards finishWithResult so the result is set once per activity instance.
	 */
	private boolean resultSent;

	@Override
	public final boolean isForFavorites() {
		// Defaults to false, so only intents from startForFavorites report true.
		return getIntent().getBooleanExtra(IS_FOR_FAVORITES_DETAILS, false);
	}

	/**
	 * Forwards the view to the details fragment, which must already exist.
	 */
	public void onNavigateButtonClicked(View v) {
		detailsFragment.onNavigateButtonClicked(v);
	}
	
}
