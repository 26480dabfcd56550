package com.welrira.ui.activity.map.fragments.point;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ScrollView;

import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.utils.PointListItem;

/**
 * One page of the point pager in the search results panel. The page takes its item from the
 * parent fragment (Callbacks) by position, and reports its content once its views exist.
 */
public abstract class PointPageFragment extends Fragment {

	static final String ARG_POSITION = "arg.position";

	/**
	 * The parent fragment of the pages; it must implement this interface.
	 */
	public interface Callbacks {

		PointListItem getItem(int position);

		void onPageContentReady(int pageIndex, PointPanelContent view, ScrollView scrollView);

		/**
		 * The page's photo became known or changed.
		 */
		void refreshPhoto();

		void collapseSlidingPanel();

		boolean isPanelExpanded();
	}

	static Bundle newArguments(int position) {
		Bundle arguments = new Bundle();
		arguments.putInt(ARG_POSITION, position);
		return arguments;
	}

	public final int getPosition() {
		return getArguments().getInt(ARG_POSITION);
	}

	final Callbacks getCallbacks() {
		return (Callbacks) getParentFragment();
	}

	/**
	 * The item of this page, or null once the parent no longer holds it.
	 */
	final PointListItem getItem() {
		Callbacks callbacks = getCallbacks();
		return callbacks != null ? callbacks.getItem(getPosition()) : null;
	}

	/**
	 * The parent hands the bound service to its pages, also to pages restored before the service
	 * was ready.
	 */
	public void onServiceConnected(CoreServiceContext context) {
	}

	/**
	 * Null until the page's views exist.
	 */
	public abstract PointPanelContent getContent();

	public abstract ScrollView getScrollView();

	/**
	 * The digest of the point's photo, or null when the point has none.
	 */
	public abstract RevisionDigest getPhotoDigest();
}
