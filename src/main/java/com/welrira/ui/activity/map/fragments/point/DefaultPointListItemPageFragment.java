package com.welrira.ui.activity.map.fragments.point;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.MapSearchContext;
import com.welrira.ui.controller.PointsDetailsManager;
import com.welrira.ui.utils.PointListItem;

/**
 * The page of one search result: its name and description in the peek strip, and the actions the
 * search context allows. A plain search offers navigating to the point and planning from it; a
 * search for a caller (a selection, favourites, adding a point such as home) offers choosing it.
 * A place (POI) can be reported as wrong.
 * When adding a point, the host may name the button and the new point (0 when it does not).
 */
public class DefaultPointListItemPageFragment extends PointPageFragment implements PointPanelContent {

	private static final String ARG_CONTEXT = "arg.context";
	private static final String ARG_WIDTH = "arg.width";
	private static final String ARG_HEIGHT = "arg.height";

	/**
	 * The activity hosting the search results must implement this interface.
	 */
	public interface Listener {

		void navigateTo(FavoriteLocation location, boolean includeOnTheFlyQueriedPlace);

		void setSourcePoint(FavoriteLocation source);

		void selectFavorite(FavoriteLocation location);

		int getFavoriteButtonText();

		int getNewFavoriteDefaultName();

		void reportPoiMistake(FavoriteLocation point, PointsDetailsManager.PointsInfo pointsInfo);
	}

	private Listener listener;
	private View rootView;
	private View peekView;
	private View detailsView;
	private ScrollView scrollView;

	static DefaultPointListItemPageFragment newInstance(int position, MapSearchContext searchContext, int pageWidth, int pageHeight) {
		DefaultPointListItemPageFragment fragment = new DefaultPointListItemPageFragment();
		Bundle arguments = newArguments(position);
		arguments.putString(ARG_CONTEXT, searchContext.name());
		arguments.putInt(ARG_WIDTH, pageWidth);
		arguments.putInt(ARG_HEIGHT, pageHeight);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must implement Listener, or this cast fails.
		listener = (Listener) getActivity();
	}

	final MapSearchContext getSearchContext() {
		return MapSearchContext.valueOf(getArguments().getString(ARG_CONTEXT));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.point_page_fragment, container, false);
		peekView = rootView.findViewById(R.id.point_peek);
		detailsView = rootView.findViewById(R.id.point_details);
		scrollView = (ScrollView) rootView.findViewById(R.id.point_scroll);

		// A page size from the host (0 when unknown) fixes the scrolled content to the page.
		int width = getArguments().getInt(ARG_WIDTH);
		int height = getArguments().getInt(ARG_HEIGHT);
		if (width > 0 && height > 0) {
			rootView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}

		final PointListItem item = getItem();
		if (item != null) {
			((TextView) rootView.findViewById(R.id.point_name)).setText(item.label);
			((TextView) rootView.findViewById(R.id.point_description)).setText(item.underLabel);
		}

		View navigate = rootView.findViewById(R.id.point_navigate);
		View fromHere = rootView.findViewById(R.id.point_from_here);
		View select = rootView.findViewById(R.id.point_select);
		boolean forCaller = getSearchContext() != MapSearchContext.DEFAULT;
		navigate.setVisibility(forCaller ? View.GONE : View.VISIBLE);
		fromHere.setVisibility(forCaller ? View.GONE : View.VISIBLE);
		select.setVisibility(forCaller ? View.VISIBLE : View.GONE);
		final boolean addPoint = getSearchContext() == MapSearchContext.ADD_POINT;
		if (addPoint && listener.getFavoriteButtonText() != 0) {
			((TextView) select).setText(listener.getFavoriteButtonText());
		}

		navigate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteLocation point = getPoint();
				if (point != null) listener.navigateTo(point, true);
			}
		});
		fromHere.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteLocation point = getPoint();
				if (point != null) listener.setSourcePoint(point);
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteLocation point = getPoint();
				if (point == null) return;
				// A point being added takes the host's default name, e.g. "Home".
				int name = addPoint ? listener.getNewFavoriteDefaultName() : 0;
				// One chosen for the favourites list is stored there, under its name.
				CoreServiceContext context = ((CoreActivity) getActivity()).getContextService();
				if (getSearchContext() == MapSearchContext.FAVORITES && context != null) {
					context.session.settings.userLocations.addWithName(point, getItem().label);
				}
				listener.selectFavorite(name != 0 ? new FavoriteLocation(getString(name), point.location) : point);
			}
		});
		// A place (POI) can be reported as wrong; its details are not built for the page.
		View report = rootView.findViewById(R.id.point_report);
		report.setVisibility(item != null && item.point.location.getPlace() != null ? View.VISIBLE : View.GONE);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteLocation point = getPoint();
				if (point != null) listener.reportPoiMistake(point, null);
			}
		});
		// A tap on the peek strip opens or closes the panel.
		peekView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callbacks callbacks = getCallbacks();
				if (callbacks != null) callbacks.collapseSlidingPanel();
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Callbacks callbacks = getCallbacks();
		if (callbacks != null) {
			setCollapsed(!callbacks.isPanelExpanded(), false);
			callbacks.onPageContentReady(getPosition(), this, scrollView);
		}
	}

	@Override
	public void onDestroyView() {
		rootView = null;
		peekView = null;
		detailsView = null;
		scrollView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		listener = null;
		super.onDestroy();
	}

	private FavoriteLocation getPoint() {
		PointListItem item = getItem();
		return item != null ? item.point : null;
	}

	@Override
	public PointPanelContent getContent() {
		return rootView != null ? this : null;
	}

	@Override
	public ScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * A result item carries no photo.
	 */
	@Override
	public RevisionDigest getPhotoDigest() {
		return null;
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	@Override
	public View getPeekView() {
		return peekView;
	}

	/**
	 * A collapsed page shows its peek strip only.
	 */
	@Override
	public void setCollapsed(boolean collapsed, boolean animated) {
		if (detailsView != null) {
			detailsView.setVisibility(collapsed ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onPanelOffsetChanged(float offset) {
	}

	/**
	 * The details show as soon as an expansion starts and hide once the panel rests collapsed.
	 */
	@Override
	public void onPanelCollapsed(boolean collapsed, boolean moving) {
		if (!collapsed || !moving) {
			setCollapsed(collapsed, moving);
		}
	}
}
