/*
 * Extends the points list screen so the selected point's details, and for MONAPI_POINTS searches a
 * messages pane, show beside the list in abstract_fragment_3 and abstract_fragment_2. onCreate
 * picks up fragments the manager restored and hides their panes. onContextReady shows the panes
 * again for fragments that exist. onPointSelected creates each fragment on the first selection,
 * only while isActive. Later selections reuse the same fragments by writing the new point into
 * their params and refreshing them.
 */
package com.welrira.ui.activity.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.protocol.model.points.GeoPoint;
import com.welrira.protocol.model.points.PointDetails;
import com.welrira.protocol.model.points.PointSource;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.menus.messages.fragments.MessagesFragment;
import com.welrira.ui.activity.search.fragments.PointsDetailFragment;
import com.welrira.ui.activity.search.fragments.PointsDetailFragmentParams;
import com.welrira.ui.activity.search.fragments.PointsFragmentListener;
import com.welrira.ui.utils.PointListItemHolder;

public class PointsListMultiFragmentActivity extends PointsListFragmentActivity implements PointsFragmentListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		// These lookups find fragments only after recreation; on a first launch both are null
		// until a point is selected.
		messagesFragment = (MessagesFragment)fragmentManager.findFragmentById(R.id.abstract_fragment_2);
		detailsFragment = (PointsDetailFragment)fragmentManager.findFragmentById(R.id.abstract_fragment_3);
		// GONE, unlike INVISIBLE, keeps the empty panes from taking layout space.
		findViewById(R.id.abstract_fragment_2).setVisibility(View.GONE);
		findViewById(R.id.abstract_fragment_3).setVisibility(View.GONE);
	}

	@Override
	protected final void onContextReady(boolean noReady, ContextService contextService) { 
		super.onContextReady(noReady, contextService);
		// Each pane is shown only if its fragment exists, since fragments appear only after a
		// selection or restore.
		if (messagesFragment != null) {
			messagesFragment.refresh();

			findViewById(R.id.fragment_subcontainer).setVisibility(View.VISIBLE);
			findViewById(R.id.abstract_fragment_2).setVisibility(View.VISIBLE);
		}
		if (detailsFragment != null) {
			detailsFragment.setContextService(contextService);

			findViewById(R.id.fragment_subcontainer).setVisibility(View.VISIBLE);
			findViewById(R.id.abstract_fragment_3).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPointSelected(PointListItemHolder pointListItemHolder, float distance) {
		GeoPoint gp = pointListItemHolder.point;
		
		// The messages pane is used only for MONAPI_POINTS searches; the details pane below is
		// updated for every search type.
		if (pointsList.request.searchType == SearchType.MONAPI_POINTS) {
			
			findViewById(R.id.fragment_subcontainer).setVisibility(View.VISIBLE);
			findViewById(R.id.abstract_fragment_2).setVisibility(View.VISIBLE);
			
			// Both operands are plain booleans, so & behaves like && here: a fragment is created
			// only when none exists and the activity is active.
			if ((messagesFragment == null) & isActive) {
				messagesFragment = MessagesFragment.newInstance(gp);
				
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
				
				transactionFragment.add(R.id.abstract_fragment_2, messagesFragment);
				getContextService();
				messagesFragment.refresh();
				transactionFragment.commit();
			}
			// This covers both a fragment created just above and an existing one, so a new
			// fragment also gets the point and a second refresh.
			if (messagesFragment != null) {
				// the fragment's parameters are read lazily from its arguments
				if (messagesFragment.params == null) {
					messagesFragment.params = messagesFragment.getArguments().getParcelable("EXTRA_POINTS_DETAIL");
				}
				messagesFragment.params.point = gp;
				messagesFragment.refresh();
			}
		}
		
		findViewById(R.id.fragment_subcontainer).setVisibility(View.VISIBLE);
		findViewById(R.id.abstract_fragment_3).setVisibility(View.VISIBLE);

		// On the first selection the details fragment is created with the point and distance and
		// then also passes through the update block below.
		if ((detailsFragment == null) & isActive) {
			detailsFragment = PointsDetailFragment.newInstance(new PointsDetailFragmentParams(gp, distance));
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
			transactionFragment.add(R.id.abstract_fragment_3, detailsFragment);
			transactionFragment.commit();
			
			// A fragment created after onContextReady ran would otherwise never receive the
			// service.
			detailsFragment.setContextService(getContextService());
		}
		if (detailsFragment != null) {
			String subtitle = pointListItemHolder.subtitle;
			Integer sequence = pointListItemHolder.sequence;
			if (detailsFragment.params == null) {
				detailsFragment.params = detailsFragment.getArguments().getParcelable("EXTRA_POINTS_DETAIL");
			}
			detailsFragment.params.point = gp;
			// The point, distance and loadedDetails are all reset on each selection before
			// refreshView redraws the pane.
			detailsFragment.params.loadedDetails = null;
			detailsFragment.params.distance = distance;
			PointDetails pointDetails = gp.details;
			// Availability is read from the details only when the source is a PointSource, and
			// only then is sourceKnown set; otherwise the source is marked unavailable and
			// sourceKnown keeps its old value.
			if (pointDetails.source instanceof PointSource) {
				detailsFragment.setSourceAvailable(pointDetails.isAvailable());
				detailsFragment.sourceKnown = true;
			} else {
				detailsFragment.setSourceAvailable(false);
			}
			// A null sequence leaves the index from the previous selection unchanged.
			if (sequence != null) {
				detailsFragment.params.index = sequence;
			}
			detailsFragment.refreshView();
		}
	}

	private PointsDetailFragment detailsFragment;
	private MessagesFragment messagesFragment;

	@Override
	public final boolean isForFavorites() {
		// Delegates to the list activity; final prevents subclasses from overriding it.
		return super.isForFavorites();
	}

	/**
	 * Throws if no point has been selected yet, because detailsFragment is still null.
	 */
	public void onNavigateButtonClicked(View v) {
		detailsFragment.onNavigateButtonClicked(v);
	}

}
