/*
 * Shows map search results two ways: as a list overlay, and as a sliding panel of point pages in a
 * horizontal pager. It keeps the list, the pager position, the panel state and the host activity's
 * selected reference in step. Results come from the arguments or from saved state in onCreate, and
 * the views are built once in onCreateView. Listeners and the list adapter are wired in
 * onServiceConnected, and later searches arrive through showResults. Picking an item hides the
 * overlay, moves the pager and reports the point to the host. Each page change rebinds the panel's
 * content, photo and arrows. The view fields must exist before onServiceConnected or showResults
 * run.
 */
package com.welrira.ui.activity.map.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.welrira.AppConfig;
import com.welrira.Flavor;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.MapSearchContext;
import com.welrira.ui.activity.map.MapSearchResults;
import com.welrira.ui.activity.map.fragments.point.PointPageFragment;
import com.welrira.ui.activity.map.fragments.point.PointPagerAdapter;
import com.welrira.ui.activity.map.fragments.point.PointPanelContent;
import com.welrira.ui.activity.menus.adapters.MenuItemAdapter;
import com.welrira.ui.activity.misc.ArLaunchActivity;
import com.welrira.ui.activity.misc.AugmentedRealityActivity;
import com.welrira.ui.activity.search.SearchFragment;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.ListStateUtils;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.freesearch.QueryParams;
import com.welrira.view.sliding.panel.NaviSlidingPanel;
import com.welrira.view.sliding.panel.NaviSlidingPanel.State;
import com.welrira.view.sliding.panel.PanelTouchState;
import com.welrira.view.sliding.panel.PhotoDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the pager, page, panel-state and photo callbacks itself, so the pager and sliding
 * panel call straight back into this fragment.
 */
public class MapSearchFragment extends SearchFragment implements ViewPager.OnPageChangeListener,
        PointPageFragment.Callbacks, NaviSlidingPanel.PanelStateListener,
        PhotoDataProvider {

    /**
     * Contract the containing activity must fulfil; onCreate casts getActivity() to this type.
     */
    public interface Host extends SearchFragment.SearchFragmentListener {

        void zoomToBounds(BoundingBox box);

        void setReference(FavoriteLocation location);

        void setOverlayVisible(boolean visible);

        int getPageWidth();

        int getPageHeight();

        FavoriteLocation getReference();

        void onTrackingRequested();

        MapSearchContext getSearchContext();

    }

    /**
     * Argument keys, written by newArguments and read in onCreate and getSelectedIndex.
     */
    private static final String EXTRA_RESULTS = "extra.results";
    private static final String EXTRA_REFERENCE = "extra.reference";
    private static final String EXTRA_SELECTED_INDEX = "extra.selected_index";

    /**
     * Saved-state keys, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_RESULTS = "state.results";
    private static final String STATE_LIST_VISIBILITY = "state.list_visibility";
    private static final String STATE_PANEL_STATE = "state.panel_state";
    private static final String STATE_CURRENT_ITEM = "state.current_item";

    private ClientEventLogger logger;
    /**
     * These three values are captured from the live views on save, restored in onCreate, and
     * applied to the views in onCreateView.
     */
    private int listVisibility;
    private String panelState;
    private int currentItem;
    /**
     * Kept so that onResume can restore the list's scroll position; onDetach drops it.
     */
    private Bundle savedState;
    /**
     * Bound to the creating thread's looper, so posted tasks run after the current message, such
     * as a layout pass, has finished.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private ArrayAdapter<PointListItem> adapter;
    private View rootView;
    private Host host;
    private ListView resultsList;
    private View trackingButton;
    private View arButton;
    private NaviSlidingPanel slidingPanel;
    private View searchEditor;
    private ViewPager pager;
    /**
     * Most methods read results.items without a null check, so this must be set by onCreate.
     */
    public MapSearchResults results;
    private PointPagerAdapter pagerAdapter;
    private FavoriteLocation reference;
    /**
     * Set only on a fresh start (no saved state); onServiceConnected then zooms to, and may
     * collapse onto, the preselected page.
     */
    private boolean pendingInitialSelect;
    /**
     * Goes through selectItem, so taps do nothing while the fragment is not resumed.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            host.onInteraction();
            selectItem(position);
        }

    };

    /**
     * Posted from onResume so the list's saved scroll position is applied after the adapter and
     * layout are in place.
     */
    private final Runnable restoreListStateTask = new Runnable() {
        @Override
        public void run() {
            ListStateUtils.restoreState(resultsList, savedState);
        }
    };
    /**
     * Host is checked for null here because onDestroy clears it. The touch is consumed only when
     * closeShortcuts reports it closed something.
     */
    private final View.OnTouchListener onRootViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (host != null) host.onInteraction();
            return closeShortcuts();
        }
    };

    /**
     * Throws for null params or results. The flag for createArguments is true only when there are
     * no results but the query is not blank, e.g. query "cafe" with zero hits. A selectedIndex of
     * -1 means no page is preselected.
     */
    public static Bundle newArguments(final QueryParams params, final MapSearchResults results,
            final FavoriteLocation reference, final int selectedIndex) {
        if (params == null || results == null) throw new NullPointerException();
        final Bundle arguments = createArguments(params, results.items.isEmpty() && FormatUtils.isNotBlank(params.query));
        arguments.putParcelable(EXTRA_RESULTS, results);
        arguments.putParcelable(EXTRA_REFERENCE, DataChunkParcelable.fromBuilder(reference));
        arguments.putInt(EXTRA_SELECTED_INDEX, selectedIndex);
        return arguments;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;
        host = (Host) getActivity();

        // Saved results win over the arguments, so results replaced by showResults survive
        // recreation.
        if (savedInstanceState != null) {
            this.results = savedInstanceState.getParcelable(STATE_RESULTS);
            this.listVisibility = savedInstanceState.getInt(STATE_LIST_VISIBILITY);
            this.panelState = savedInstanceState.getString(STATE_PANEL_STATE);
            this.currentItem = savedInstanceState.getInt(STATE_CURRENT_ITEM);
        } else {
            this.results = getArguments().getParcelable(EXTRA_RESULTS);
        }

        // The reference always comes from the arguments, never from saved state.
        this.reference = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(getArguments(), EXTRA_REFERENCE));
    }

    @Override
    public void onDestroy() {
        if (service != null && service.isReady()) {
            NaviNotificationCompat.cancelNotification(service, 2);
        }

        // Only the root touch listener guards against a null host; other listeners assume it is
        // still set.
        host = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Reuses the already-built view tree, so the pager, panel and list keep their state when
        // the view is requested again.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.map_search_fragment, container, false);
        resultsList = (ListView) rootView.findViewById(android.R.id.list);
        trackingButton = rootView.findViewById(R.id.tracking_button);
        arButton = rootView.findViewById(R.id.ar_button);
        searchEditor = rootView.findViewById(R.id.search_editor_with_shortcuts);
        slidingPanel = (NaviSlidingPanel) rootView.findViewById(R.id.sliding_panel);
        pager = (ViewPager) rootView.findViewById(R.id.pager);

        View v = rootView.findViewById(R.id.search_shadow);
        v.setVisibility(View.VISIBLE);

        initViews(rootView);
        // The list starts visible on a fresh start, or when it was visible at save time.
        setListVisible(savedInstanceState == null || listVisibility == View.VISIBLE);

        // Later overwritten by applyOverlayVisibility, which decides from
        // AppConfig.augmentedRealityEnabled instead.
        arButton.setVisibility(Flavor.ORANGE.isGetne ? View.VISIBLE : View.GONE);

        slidingPanel.setStateListener(this);
        slidingPanel.setPhotoDataProvider(this);
        pager.addOnPageChangeListener(this);

        // Needs host and results, both set in onCreate.
        rebuildPagerAdapter();

        if (savedInstanceState != null) {
            if (!results.items.isEmpty()) {
                // If the pager already sits on the saved page, setCurrentItem fires no callback,
                // so onPageSelected is called directly to rebind the panel and report the
                // reference.
                if (pager.getCurrentItem() != currentItem) {
                    pager.setCurrentItem(currentItem);
                } else {
                    onPageSelected(currentItem);
                }
            }

            // Converts the token saved from getStateToken back into a State, applied without
            // animation.
            slidingPanel.animateToState(State.valueOf(panelState), false);

        } else {
            // On a fresh start, a preselected index moves the pager there and hides the list; with
            // no selection the panel stays hidden.
            pendingInitialSelect = true;
            final int selectedIndex = getSelectedIndex();
            if (selectedIndex != -1) {
                pager.setCurrentItem(selectedIndex);
                applyOverlayVisibility(false);
            } else {
                slidingPanel.setState(State.HIDDEN);
            }
        }

        return rootView;
    }

    @Override
    public PointListItem getItem(final int position) {
        if ((results != null ? Collections.unmodifiableList(this.results.items).size() : 0) <= position || position == -1) return null;
        return Collections.unmodifiableList(this.results.items).get(position);
    }

    private int getSelectedIndex() {
        return getArguments().getInt(EXTRA_SELECTED_INDEX, -1);
    }

    @Override
    public boolean hasCategory() {
        return super.hasCategory() && this.results.items.isEmpty();
    }

    @Override
    public void onServiceConnected(final CoreServiceContext context) {
        super.onServiceConnected(context);

        logger = ClientEventLogger.getInstance();

        showListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onInteraction();
                applyOverlayVisibility(true);
            }
        });

        resultsList.setOnItemClickListener(itemClickListener);
        rootView.setOnTouchListener(onRootViewTouchListener);

        trackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onInteraction();
                if (isResumed()) {
                    host.onTrackingRequested();
                }
            }
        });

        arButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onInteraction();
                LocationInfo li = context.locationProvider.getLastLocationInfo();
                boolean locationGood = AugmentedRealityActivity.checkLocationAccuracy(getActivity(), li);
                if (locationGood) {
                    ArLaunchActivity.start(getActivity(), Collections.unmodifiableList(results.items));
                }
            }
        });
        reloadList(context, false);
        // A single result is opened straight into the panel. Otherwise the overlay shows only when
        // the list is visible and there is at least one result.
        if (this.results.items.size() == 1) {
            selectItem(0);
        } else {
            applyOverlayVisibility(listLayout.getVisibility() == View.VISIBLE && !this.results.items.isEmpty());
        }

        if (!this.results.items.isEmpty()) {
            final int currentPage = pager.getCurrentItem();
            // The panel is collapsed onto the page only on a fresh start with a preselected index
            // from the arguments.
            final boolean singleResult = pendingInitialSelect && getSelectedIndex() != -1;
            selectPage(currentPage, singleResult, false);

            if (pendingInitialSelect) {
                showLocationFor(currentPage);
            }

        }
        host.openResults(null, this.results, this.reference);
        // Page fragments created before the service connected get it here; getFragments may return
        // null, hence the check.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof PointPageFragment) {
                    ((PointPageFragment) fragment).onServiceConnected(context);
                }
            }
        }
    }

    /**
     * Builds a bounding box around a single point and asks the host to zoom to it; getPoint(page)
     * must return a point.
     */
    private void showLocationFor(final int page) {
        final FavoriteLocation selectedItem = results.getPoint(page);
        final BoundingBox.Builder boxBuilder = new GridBounds.Builder();
        boxBuilder.add(selectedItem.location.getLocationNode());
        host.zoomToBounds(boxBuilder.build());
    }

    @Override
    public void setShortcutsVisible(final boolean visible) {
        super.setShortcutsVisible(visible);
        if (visible) {
            applyOverlayVisibility(false);
        }
    }

    private void updateBottomMargin(final boolean keyboardVisible) {
        // Skipped when not resumed, so the margin keeps its last value.
        if (!isResumed()) {
            return;
        }

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchEditor.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(
                keyboardVisible ? R.dimen.navi_search_fragment_on_map_bottom_margin_keyboard : R.dimen.navi_search_fragment_on_map_bottom_margin);
        searchEditor.setLayoutParams(layoutParams);
    }

    /**
     * On the first call, or with reset, a new adapter is built from a copy of the items. Otherwise
     * the existing adapter's contents are replaced in place. The copy is needed because
     * ArrayAdapter.clear and addAll modify the list they hold, and an unmodifiable list would
     * throw.
     */
    private void reloadList(final CoreServiceContext context, final boolean reset) {
        final List<PointListItem> items = Collections.unmodifiableList(this.results.items);
        logger.log(LogCategory.SEARCH, "SearchOverlay", "reloading list with %d items", items.size());

        if (adapter == null || reset) {
            // Detaches the old adapter before the new one is built and attached.
            resultsList.setAdapter(null);
            adapter = new MenuItemAdapter(context, new ArrayList<PointListItem>(items), context.drawableFactory);
            resultsList.setAdapter(adapter);

            // After layout, reads the theme's preferred list item height. When there are two or
            // more items but the visible list measured shorter than one item, it refreshes the
            // adapter. For example, 2 items with a measured height of 0 px trigger
            // notifyDataSetChanged.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final TypedValue tv = new TypedValue();
                    final int[] attribute = new int[]{android.R.attr.listPreferredItemHeight};
                    Activity currentActivity = getActivity();
                    // The fragment may have detached before the posted task runs.
                    if (currentActivity == null) {
                        return;
                    }
                    final TypedArray array = currentActivity.obtainStyledAttributes(tv.resourceId, attribute);
                    final int result = array.getDimensionPixelSize(0, 0);
                    // The TypedArray must be recycled after use.
                    array.recycle();
                    if (adapter.getCount() > 1 && resultsList.getMeasuredHeight() < result && listLayout.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            adapter.clear();
            adapter.addAll(items);
        }

        // The show-list button is hidden when there is nothing to list.
        showListButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than run directly, so the restore happens after the list's views and
        // adapter are ready.
        if (this.savedState != null) {
            handler.post(restoreListStateTask);
        }
    }

    @Override
    public boolean closeShortcuts() {
        boolean handled = super.closeShortcuts();
        // A visible header list also counts as handled. Then selectItem(-1), when resumed, hides
        // the overlay and the panel and clears the host's reference.
        handled = handled || isHeaderVisible();

        if (handled) {
            selectItem(-1);
        }
        return handled;
    }

    @Override
    public void resetQuery(final CoreServiceContext context) {
        super.resetQuery(context);
        // Replaces the results with an empty set and an empty query, keeping the original
        // reference.
        showResults(context, new QueryParams(""), MapSearchResults.empty(), this.reference);
    }

    @Override
    public void runSearch() {
        // The search is skipped when the host has no reference, because it is used as the query
        // source.
        final FavoriteLocation hostReference = host.getReference();
        if (hostReference == null) return;
        this.queryBuilder.source = hostReference;

        super.runSearch();
    }

    /**
     * The list overlay and the map buttons are mutually exclusive: showing the overlay hides the
     * buttons. The list button also stays hidden with no results, and the AR button while AR is
     * disabled. The host and the panel are updated only while resumed.
     */
    private void applyOverlayVisibility(final boolean overlayVisible) {
        setListVisible(overlayVisible);
        final int opposite = overlayVisible ? View.GONE : View.VISIBLE;

        showListButton.setVisibility(this.results.items.isEmpty() ? View.GONE : opposite);
        trackingButton.setVisibility(opposite);
        arButton.setVisibility(!AppConfig.augmentedRealityEnabled ? View.GONE : opposite);

        if (overlayVisible) {
            hideKeyboard();
            updateBottomMargin(false);
        }

        if (isResumed()) {
            host.setOverlayVisible(overlayVisible);

            if (overlayVisible) {
                slidingPanel.setState(State.HIDDEN);
                // Scrolls the list to the item that matches the current page.
                resultsList.setSelection(pager.getCurrentItem());
            }
        }
    }

    @Override
    public void onEditorTouched() {
        super.onEditorTouched();
        updateBottomMargin(true);

        selectItem(-1);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Live view values are read only when the views exist; otherwise the values restored in
        // onCreate are saved again.
        if (rootView != null) {
            listVisibility = listLayout.getVisibility();
            panelState = slidingPanel.getStateToken();
            currentItem = pager.getCurrentItem();
        }

        outState.putParcelable(STATE_RESULTS, this.results);
        outState.putInt(STATE_LIST_VISIBILITY, listVisibility);
        outState.putString(STATE_PANEL_STATE, panelState);
        outState.putInt(STATE_CURRENT_ITEM, currentItem);

        // Stores the list's scroll position in the same bundle that onResume later passes to
        // ListStateUtils.restoreState.
        ListStateUtils.saveState(resultsList, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        if (slidingPanel.state == State.EXPANDED) {
            slidingPanel.setState(State.COLLAPSED);
            return true;
        } else if (!results.items.isEmpty() && !isHeaderVisible()) {
            applyOverlayVisibility(true);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void showResults(final CoreServiceContext context, final QueryParams params,
            final MapSearchResults results, final FavoriteLocation reference) {
        logger.log(LogCategory.SEARCH, "SearchOverlay", "%d new results received", Collections.unmodifiableList(results.items).size());

        this.results = results;
        reloadList(context, true);
        slidingPanel.setState(NaviSlidingPanel.State.HIDDEN);

        rebuildPagerAdapter();

        boolean keepListVisible = false;
        if (!results.items.isEmpty()) {
            final boolean singleItem = results.items.size() == 1;
            showLocationFor(0);
            selectPage(0, singleItem, false);
            keepListVisible = !singleItem;
        }

        applyOverlayVisibility(keepListVisible);
        super.showResults(context, params, results, reference);
    }

    private void rebuildPagerAdapter() {
        // A new adapter is created on every rebuild from the current results and the host's page
        // size. The arrows are refreshed for whatever page the pager now shows.
        pagerAdapter = new PointPagerAdapter(getChildFragmentManager(),
                Collections.unmodifiableList(this.results.items), host.getSearchContext(), host.getPageWidth(), host.getPageHeight());
        pager.setAdapter(pagerAdapter);
        updateNavArrows(pager.getCurrentItem());
    }

    private void requestLayoutOnUiThread() {
        // isAdded is checked again inside the task because the fragment may detach before it runs.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) rootView.requestLayout();
                }
            });
        }
    }

    @Override
    public void onExpanded() {
        pagerAdapter.expanded = true;
        requestLayoutOnUiThread();
    }

    @Override
    public void onCollapsed() {
        pagerAdapter.expanded = false;
        requestLayoutOnUiThread();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final PointPagerAdapter adapter = this.pagerAdapter;

        for (int j = 0; j < adapter.pages.size(); j++) {
            PointPanelContent content = adapter.pages.valueAt(j).getContent();
            if (content != null) {
                content.setCollapsed(!adapter.expanded, false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(final int position) {
        // a newly selected page starts without any leftover touch tracking
        final PanelTouchState touchState = this.slidingPanel.touchState;
        touchState.touchActive = false;
        touchState.pendingNotify = false;
        touchState.animating = false;
        // The page fragment may not exist yet; in that case onPageContentReady binds it once its
        // content is ready.
        PointPageFragment page = pagerAdapter.getPage(position);
        if (page != null) {
            bindPageContent(position, page.getContent(), page.getScrollView());
        }

        notifySelection(position);
        updateNavArrows(position);
    }

    public final void selectPage(final int position, final boolean selectFirst, final boolean smoothSlide) {
        // A position of -1 means no selection: the panel is hidden and the host's reference is
        // cleared.
        if (position == -1) {
            slidingPanel.setState(NaviSlidingPanel.State.HIDDEN);
            notifySelection(position);
            return;
        }

        boolean samePageSelected = false;

        if (this.pager.getCurrentItem() != position) {
            // Animated move; the pager's listener then calls onPageSelected.
            this.pager.setCurrentItem(position, true);
        } else {
            // The pager fires no callback for its current page, so the rebinding is done here
            // directly.
            onPageSelected(position);
            samePageSelected = true;
        }

        // The panel expands only for a smooth slide onto the page already shown. Otherwise it
        // collapses, unless it is already expanded. For example, a HIDDEN panel with smoothSlide
        // false becomes COLLAPSED.
        if (selectFirst) {
            final NaviSlidingPanel panel = this.slidingPanel;
            final boolean expand = smoothSlide && samePageSelected;
            panel.setState(expand ? State.EXPANDED
                    : panel.state != State.EXPANDED ? State.COLLAPSED : panel.state);
        }
    }

    /**
     * The panel follows one content view at a time. The old view's layout listener is removed
     * first so the panel stops reacting to a page that is no longer current. The height is
     * recalculated only once the panel has a measured size.
     */
    private void bindPageContent(final int position, final PointPanelContent view, final ScrollView scrollView) {
        final NaviSlidingPanel panel = this.slidingPanel;
        if (panel.positionListener != null) {
            panel.positionListener.getContentView().removeOnLayoutChangeListener(panel);
        }
        panel.positionListener = view;
        panel.scrollView = scrollView;
        view.setCollapsed(panel.state != State.EXPANDED, false);
        view.getContentView().addOnLayoutChangeListener(panel);
        if (panel.getWidth() > 0 && panel.getHeight() > 0) {
            panel.updateHeight(true);
        }
        updatePhoto(position);
    }

    private void selectItem(final int position) {
        // Selection is ignored while the fragment is not resumed.
        if (isResumed()) {
            applyOverlayVisibility(false);
            selectPage(position, true, false);
        }
    }

    private void notifySelection(final int position) {
        // Passes the selected point, or null for -1, on to the host.
        host.setReference(position != -1 ? results.getPoint(position) : null);
    }

    @Nullable
    private RevisionDigest getPageInfo(final int index) {
        final PointPagerAdapter adapter = pagerAdapter;
        final PointPageFragment pageContent = adapter != null ? adapter.getPage(index) : null;
        if (pageContent != null) {
            return pageContent.getPhotoDigest();
        }
        return null;
    }

    private void updatePhoto(final int index) {
        // The photo URI stays null when there is no digest or the activity's service context is
        // not available; the activity must be a CoreActivity.
        final RevisionDigest digest = getPageInfo(index);
        final CoreServiceContext contextService = ((CoreActivity) getActivity()).getContextService();

        Uri photoUri = null;
        if (digest != null && contextService != null) {
            photoUri = contextService.photoCache.resolveUri(digest);
        }

        slidingPanel.setPhoto(photoUri);
    }

    /**
     * True while the list overlay is visible, and false before the views exist.
     */
    public final boolean isPositionLocked() {
        return listLayout != null && listLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void refreshPhoto() {
        updatePhoto(this.pager.getCurrentItem());
    }

    @Override
    public void onPageContentReady(int pageIndex, PointPanelContent view, ScrollView scrollView) {
        if (this.pager.getCurrentItem() == pageIndex) {
            bindPageContent(pageIndex, view, scrollView);
        }
    }

    @Override
    public void collapseSlidingPanel() {
        slidingPanel.toggleState();
    }

    /**
     * For 3 results on page 0 the left arrow is hidden and the right one shown; on page 2 the
     * right arrow is hidden. With no results, both are hidden.
     */
    private void updateNavArrows(final int currentItem) {
        final NaviSlidingPanel panel = this.slidingPanel;
        panel.leftArrow.setVisibility(currentItem > 0 ? View.VISIBLE : View.INVISIBLE);
        panel.rightArrow.setVisibility(currentItem < this.results.items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean hasPhoto() {
        return getPageInfo(pager.getCurrentItem()) != null;
    }

    @Override
    public boolean isPanelExpanded() {
        return slidingPanel.state == State.EXPANDED;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (savedState != null) {
            savedState = null;
        }
    }

    /**
     * The same check as isPositionLocked, but without the null guard, so it needs the views to
     * exist.
     */
    private boolean isHeaderVisible() {
        return listLayout.getVisibility() == View.VISIBLE;
    }
}
