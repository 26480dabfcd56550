/*
 * Drives a search screen: a text box with autocompletion hints, voice and clear buttons, and a
 * grid of shortcut queries, all feeding one QueryBuilder that holds the current query text and
 * location. Searches run as a FreeSearchJob through the service's job runner with a progress
 * dialog, and non-empty results go to the hosting activity through
 * SearchFragmentListener.openResults. SearchFragmentParams records the pending search, the last
 * query run and the returned items, and it is saved with the query and shortcut visibility so that
 * a recreated fragment can resume or restart the search. onCreate reads the arguments or saved
 * state, and onCreateView builds the views. onActivityCreated then sets the shortcut visibility
 * and, once a context service exists, onServiceConnected wires the listeners, fills the grid and
 * resumes or starts a search.
 */
package com.welrira.ui.activity.search;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.carrotsearch.naviexpert.cityhints.HintPoint;
import com.carrotsearch.naviexpert.cityhints.IHint;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.FreeSearchJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.search.results.LabeledQuery;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CityHintsManager;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.ServiceCallbacks;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.activity.map.MapSearchResults;
import com.welrira.ui.activity.map.fragments.MapModeFragment;
import com.welrira.ui.activity.search.fragments.SearchFragmentParams;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.ui.utils.SearchProgressText;
import com.welrira.ui.utils.hints.AbstractHintsAdapter;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.KeyEventUtils;
import com.welrira.utils.freesearch.QueryBuilder;
import com.welrira.utils.freesearch.QueryParams;

import java.util.Collections;
import java.util.List;

public class SearchFragment extends MapModeFragment implements JobListener {

	/**
	 * The hosting activity must implement this; onCreate casts the activity to it unconditionally.
	 */
	public interface SearchFragmentListener {
		void openResults(QueryParams queryParams, MapSearchResults results, FavoriteLocation chosenPoint);
		void onShortcutsVisibilityChanged(boolean shortcutsVisible);
		int getBackgroundRes();
		boolean isGridEdgeVisible();
		void onInteraction();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; used to post the keyboard
	 * opening after a touch has been handled.
	 */
	private final Handler handler = new Handler(Looper.myLooper());

	public MultiAutoCompleteTextView searchEditor;

	protected View voiceButton;
	protected View clearButton;

	protected View showListButton;
	protected View listLayout;

	private GridView shortcutsGrid;
	private ShortcutsAdapter shortcutsAdapter;
	private View shortcutsLayout;
	private ImageButton searchButton;

	private SearchFragmentListener listener;
	/**
	 * Landscape taps on the editor since the last resume or back-press close of the shortcuts.
	 */
	private int clickCount;
	private ServiceCallbacks host;

	protected QueryBuilder queryBuilder;
	private QueryParams queryParams;
	private SearchFragmentParams params;
	/**
	 * A View visibility constant, captured in onSaveInstanceState and restored in
	 * onActivityCreated.
	 */
	private int shortcutsVisibility;
	/**
	 * Taken from the query options at creation; when non-null it makes the shortcuts start visible
	 * and is sent with each hint query.
	 */
	private NetLocation category;
	protected CoreServiceContext service;
	private TextWatcher textWatcher;

	@NonNull
	public static Bundle createArguments(QueryParams queryParams, boolean runSearch) {
		final Bundle arguments = new Bundle();
		arguments.putParcelable("extra.query_params", queryParams);
		arguments.putBoolean("extra.run_search", runSearch);
		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This cast throws ClassCastException if the activity lacks SearchFragmentListener, while
		// ServiceCallbacks is optional and checked before casting.
		this.listener = (SearchFragmentListener)getActivity();

		if (getActivity() instanceof ServiceCallbacks) {
			this.host = (ServiceCallbacks)getActivity();
		}

		// On recreation the saved state takes precedence over the arguments; a fresh fragment
		// starts with empty SearchFragmentParams.
		if (savedInstanceState != null) {
			this.queryParams = savedInstanceState.getParcelable("state.query_params");
			this.params = savedInstanceState.getParcelable("state.params");
			this.shortcutsVisibility = savedInstanceState.getInt("state.shortcuts_visibility");
		} else {
			queryParams = getArguments().getParcelable("extra.query_params");
			this.params = new SearchFragmentParams();
		}

		// Requires non-null query params, from either the arguments or the saved state.
		this.category = queryParams.options;
		this.queryBuilder = new QueryBuilder(queryParams);
	}

	@Override
	public void onDestroy() {
		host = null;
		listener = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.search_fragment,
				/* root: */ container, /* attachToRoot:  */ false);
		initViews(root);
		return root;
	}
	
	protected final void initViews(View root) {
		// Without a listener every view field stays null; onCreate sets the listener before
		// onCreateView calls this.
		if (listener == null) {
			return;
		}
		final int backgroundRes = listener.getBackgroundRes();
		root.findViewById(R.id.editor_layout).setBackgroundResource(backgroundRes);
		searchEditor = (MultiAutoCompleteTextView)root.findViewById(R.id.editor);
		searchButton = (ImageButton)root.findViewById(R.id.search);
		clearButton = root.findViewById(R.id.clear);
		voiceButton = root.findViewById(R.id.voice);
		showListButton = root.findViewById(R.id.show_list);
		shortcutsLayout = root.findViewById(R.id.shortcuts_layout);
		shortcutsGrid = (GridView)shortcutsLayout.findViewById(R.id.shortcuts);
		shortcutsLayout.findViewById(R.id.shortcuts_panel).setBackgroundResource(backgroundRes);
		shortcutsLayout.findViewById(R.id.grid_edge).setVisibility(
				listener.isGridEdgeVisible() ? View.VISIBLE : View.GONE);

		listLayout = root.findViewById(R.id.list_layout);

		shortcutsAdapter = new ShortcutsAdapter(getActivity());
		shortcutsGrid.setAdapter(shortcutsAdapter);

		// The voice button appears only when a host exists and reports voice search;
		// updateClearButton applies the same rule on each edit.
		final boolean voiceSearchAvailable = this.host != null && host.isVoiceSearchAvailable();
		voiceButton.setVisibility(voiceSearchAvailable ? View.VISIBLE : View.GONE);

		clearButton.setVisibility(View.GONE);

		hideKeyboard();
		// The editor starts with whatever query the builder already holds, for example one
		// restored from saved state.
		final QueryParams queryParams = queryBuilder.build();
		searchEditor.setText(queryParams.query);
		searchEditor.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		searchEditor.setHint(R.string.android_search_target);
		// A threshold of 1 lets hints drop down after a single typed character.
		searchEditor.setThreshold(1);
		// Called after setText so that the clear and voice buttons match the initial text.
		updateClearButton(searchEditor.getText());

		// With category options, the grid title shows POI categories and the hint text switches to
		// searching along the trip.
		final boolean hasOptions = queryParams.options != null;

		final TextView shortcutsTitle = (TextView)root.findViewById(R.id.shortcuts_title);
		shortcutsTitle.setText(hasOptions ? R.string.poi_cats : R.string.android_shortcuts_title);
		if (hasOptions) {
			searchEditor.setHint(R.string.search_along_trip);
		}
	}

	public void onEditorTouched() {
		listener.onInteraction();
		// Shortcuts open only when the grid has entries.
		setShortcutsVisible(!shortcutsAdapter.isEmpty());
		
	}

	public void resetQuery(CoreServiceContext service) {
		listener.onInteraction();
		searchEditor.setText("");
	}
	
	protected final void hideKeyboard() {
		if (isResumed()) {
			final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditor.getWindowToken(), 0);
		}
	}

	private void showSingleResult(FavoriteLocation location) {
		final PointListItemFactory factory = new PointListItemFactory(getActivity());
		showResults(service, queryBuilder.build(),
				new MapSearchResults(PointListItemFactory.fromPoints(Collections.singleton(location))),
				null);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hides the grid whenever the adapter ends up empty, for example when onServiceConnected
		// refills it with no shortcuts.
		shortcutsAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override public final void onChanged() {
				super.onChanged();
				if (shortcutsAdapter.isEmpty()) {
					setShortcutsVisible(false);
				}
			}
		});

		final boolean hasCategory = hasCategory();
		// After recreation the saved visibility decides; a fresh fragment shows shortcuts only
		// when a category is set.
		final boolean visible =
				savedInstanceState != null ? shortcutsVisibility == View.VISIBLE
						: hasCategory;
		setShortcutsVisible(visible);

		final CoreActivity activity = (CoreActivity)getActivity();
		final ContextService contextService = activity.getContextService();
		// Listeners and shortcuts are set up here only when the activity already holds a context
		// service.
		if (contextService != null) {
			onServiceConnected(contextService);
		}
	}

	public boolean hasCategory() {
		return category != null;
	}

	private void updateClearButton(CharSequence text) {
		// Example: empty text with voice available shows voice and hides clear; any text hides
		// voice and shows clear.
		final boolean hasText = text.length() > 0;
		final boolean voiceSearchAvailable = this.host != null && host.isVoiceSearchAvailable();
		this.clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
		this.voiceButton.setVisibility(hasText || !voiceSearchAvailable ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onServiceConnected(final CoreServiceContext service) {
		super.onServiceConnected(service);
		this.service = service;

		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				onExpanded();
			}
		});

		// The text watcher and the hint click listener cast the editor's adapter to
		// AbstractHintsAdapter, so they rely on the adapter attached here.
		final CityHintsManager hintsService = service.session.sessionSync;
		hintsService.refresh();
		hintsService.attachAdapter(searchEditor);

		searchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME search action or the Enter key; onExpanded then rereads and
				// trims the editor text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || KeyEventUtils.isEnterKey(event)) {
					queryBuilder.query = v.getText().toString();
					queryBuilder.location = null;
					onExpanded();
					return true;
				}
				return false;
			}
		});

		searchEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is reset after reading the hint; only a hint carrying a point opens
				// a single result, and other hints end here.
				final AbstractHintsAdapter adapter = (AbstractHintsAdapter)searchEditor.getAdapter();
				final IHint hint = adapter.getHint(position);
				adapter.reset();
				if (hint != null) {
					final HintPoint point = hint.getHintPoint();
					if (point != null) {
						showSingleResult(point.getLocation());
						hideKeyboard();
					}
				}
			}
		});

		searchEditor.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() & MotionEvent.ACTION_UP) != 0) {
					onEditorTouched();
				}
				// In landscape, the keyboard opening is posted to the handler so that it runs
				// after this touch is processed; onResume and onBackPressed reset the tap count.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						clickCount++;
						// only the first tap in landscape forces the soft keyboard open
						if (clickCount < 2) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									new SoftKeyboardListener(getActivity()).showKeyboard(searchEditor);
								}
							});
						}
					}

				}
				// Returning false lets the editor still handle the touch itself.
				return false;
			}
		});

		// This method can run more than once, so the old watcher is removed first; otherwise each
		// edit would send duplicate hint queries.
		if (textWatcher != null) {
			searchEditor.removeTextChangedListener(textWatcher);
		}
		textWatcher = new TextWatcher() {
			@Override public final void afterTextChanged(Editable s) {
				final AbstractHintsAdapter adapter = (AbstractHintsAdapter)searchEditor.getAdapter();
				// Each edit sends the text, category, service and job runner to the adapter to
				// fetch hints.
				adapter.setQuery(s.toString(), category, service, service.jobRunner);

				updateClearButton(s);
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};

		searchEditor.addTextChangedListener(textWatcher);

		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				listener.onInteraction();
				// The button is visible only when host is non-null, per initViews and
				// updateClearButton.
				host.startVoiceSearch();
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				resetQuery(service);
			}
		});

		shortcutsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A shortcut tap keeps the typed text, uses the shortcut's labeled query as the
				// location and searches at once.
				queryBuilder.query = searchEditor.getText().toString();
				queryBuilder.location = shortcutsAdapter.getItem(position).point;
				runSearch();
			}
		});

		// Notifications are off while clearing and refilling, so observers see a single change at
		// the end; with no shortcuts the observer then hides the grid.
		shortcutsAdapter.setNotifyOnChange(false);
		shortcutsAdapter.clear();

		if (service != null) {
			final DrawableFactory imageService = service.drawableFactory;
			for (final LabeledQuery shortcut: service.session.settings.remoteData.store.getSearchSort().getItems()) {
				Drawable icon = null;
				final Integer iconId = shortcut.iconId;
				// An icon is built only when both the id and a known store kind are present;
				// otherwise the entry's icon stays null.
				final IconStoreKind iconStore = IconStoreKind.fromCode(shortcut.iconStore);

				if (iconId != null && iconStore != null) {
					icon = imageService.createDrawable(DrawableKey.fromIcon(iconId, iconStore));
				}

				shortcutsAdapter.add(new ShortcutsAdapter.ShortcutEntry(shortcut, icon));
			}
		}
		shortcutsAdapter.notifyDataSetChanged();

		// When the runner does not resume a request for this fragment and no results are held, a
		// search starts: the last query run if one was saved, else the builder's query when the
		// arguments ask for it.
		if (!service.jobRunner.resumeRequest(this, !params.searchPending) && params.pointItems == null) {
			final QueryParams queryParams = params.queryParams != null ?
				params.queryParams : null;
			final Bundle arguments = getArguments();
			if (arguments.getBoolean("extra.run_search", false) || queryParams != null) {
				startSearchJob(queryParams == null ?
								queryBuilder.build() : queryParams);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (searchEditor != null) {
			// Releases the hints adapter and tokenizer and drops the editor reference once
			// detached.
			searchEditor.setAdapter(null);
			searchEditor.setTokenizer(null);
			searchEditor = null;
		}
	}

	private void onExpanded() {
		if (isResumed()) {
			listener.onInteraction();
		}
		if (isDetached()) {
			return;
		}
		// Example: text of only spaces trims to empty, so a toast prompts for a target instead of
		// searching.
		final String searchText = searchEditor.getText().toString().trim();
		queryBuilder.query = searchText;
		queryBuilder.location = null;
		if (searchText.length() > 0) {
			runSearch();
		} else {
			Toast.makeText(getActivity(), R.string.android_search_target, Toast.LENGTH_SHORT).show();
		}
	}

	public void runSearch() {
		final QueryParams queryParams = queryBuilder.build();
		// Storing the query in params lets onServiceConnected rerun it after recreation.
		params.queryParams = queryParams;
		startSearchJob(queryParams);
	}

	private void startSearchJob(QueryParams queryParams) {
		// Marked pending before execution; the flag is saved with params and passed negated to
		// resumeRequest.
		params.searchPending = true;
		final CoreActivity activity = (CoreActivity)getActivity();
		service.jobRunner.executeWithDialog(
				new FreeSearchJob(service, queryParams),
				this,
				activity,
				SearchProgressText.buildProgressText(getResources(), queryParams));
	}

	public final void onSuggestionChosen(String text) {
		// The lowercased text goes into the editor, and onExpanded then reads it back trimmed.
		final String query = text.toLowerCase();
		searchEditor.setText(query);
		queryBuilder.query = query;
		queryBuilder.location = null;
		onExpanded();
	}

	public final void onPlaceChosen(FavoriteLocation location) {
		showSingleResult(location);
	}

	public final void clearSearchText() {
		searchEditor.setText("");
	}
	
	protected final void setListVisible(boolean listVisible) {
		listLayout.setVisibility(listVisible ? View.VISIBLE : View.GONE);
		// The list and the shortcuts are never shown together.
		if (listVisible) setShortcutsVisible(false);
	}

	public void setShortcutsVisible(boolean shortcutsVisible) {
		shortcutsLayout.setVisibility(shortcutsVisible ? View.VISIBLE : View.GONE);
		// The listener hears only while resumed; onResume reports the current state afterwards.
		if (isResumed()) {
			listener.onShortcutsVisibilityChanged(shortcutsVisible);
		}
	}

	public boolean closeShortcuts() {
		// Tells the caller whether shortcuts were open before they were closed.
		final boolean result = shortcutsLayout.getVisibility() == View.VISIBLE;
		setShortcutsVisible(false);
		hideKeyboard();
		return result;
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes the shortcuts and resets the tap count; default handling runs only
		// when they are already gone.
		if (shortcutsLayout.getVisibility() != View.GONE) {
			clickCount = 0;
			setShortcutsVisible(false);
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without views, the query and visibility set in onCreate are saved unchanged.
		if (shortcutsLayout != null) {
			queryParams = this.queryBuilder.build();
			shortcutsVisibility = shortcutsLayout.getVisibility();
		}
		outState.putParcelable("state.params", params);
		outState.putParcelable("state.query_params", queryParams);
		outState.putInt("state.shortcuts_visibility", shortcutsVisibility);
	}

	@Override
	public void onPause() {
		// Unregisters from the job runner while paused; resumeRequest in onServiceConnected picks
		// the request up again.
		if (service != null) {
			final JobRunner jobs = service.jobRunner;
			if (jobs != null) {
				jobs.removeRequester(this);
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		this.searchEditor.removeTextChangedListener(textWatcher);
		super.onDestroyView();
	}
	
	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
		// Only FreeSearchJob gets a callback, and other jobs get null; every outcome clears
		// params, so a finished search is not restarted.
		if (job instanceof FreeSearchJob) {
			return (JobOutcomeCallback<V, T>)new NoOpJobListener<List<PointListItem>, FreeSearchJob>(){
				@Override
				public final void onComplete(FreeSearchJob job) {
					super.onComplete(job); 
					params.clear();
				}
				
				@Override
				public final void onResult(FreeSearchJob job, List<PointListItem> result) {
					params.clear();
					// Holding the items keeps onServiceConnected from starting another search for
					// this fragment.
					params.pointItems = result;
					// Example: query "cafe" with location label "Food" shows the empty-results
					// text, 'cafe', the category suffix and "Food" with a closing period; without
					// a query text, a generic no-match message is shown.
					if (result.isEmpty()) {
						final Resources resources = getResources();
						final QueryParams queryParams = job.queryParams;
						Toast.makeText(
								getActivity(),
								queryParams != null && FormatUtils.isNotBlank(queryParams.query)
										? (resources.getString(R.string.empty_search_results) + ' ' + '\'' + queryParams.query + '\'' + (queryParams.location != null && FormatUtils.isNotBlank(queryParams.location.label) ? 
											' ' + resources.getString(R.string.search_progress_information_with_query_category_suffix) +
											' ' + queryParams.location.label : "") + '.')
										: resources.getString(R.string.user_point_es_no_matching_poi),
								Toast.LENGTH_LONG)
							.show();
					} else {
						// The results open with the builder's current query rather than the job's.
						showResults(service,
								queryBuilder.build(),
								new MapSearchResults(result), null);
					}
				}
				
				@Override
				public final void onError(FreeSearchJob job, JobException e) {
					RemoteErrorHandler.showErrorToast(e, getActivity(), false);
					params.clear();
				}
			};
		}
		return null;
	}

	public void showResults(CoreServiceContext serviceContext, QueryParams queryParams,
							MapSearchResults searchResults, FavoriteLocation chosenPoint) {
		// The keyboard and shortcuts are always hidden, but results open only while resumed.
		hideKeyboard();
		setShortcutsVisible(false);
		if (isResumed()) {
			listener.openResults(queryParams, searchResults, chosenPoint);
		}
	}

	@Override public void onResume() {
		super.onResume();
		this.clickCount = 0;
		// Reports the state that setShortcutsVisible could not report while not resumed.
		this.listener.onShortcutsVisibilityChanged(shortcutsLayout.getVisibility() == View.VISIBLE);
	}

	public final boolean hasCategoryFilter() {
		// Reads the query params field, which onSaveInstanceState rebuilds from the builder,
		// whereas hasCategory uses the category captured in onCreate.
		return queryParams.options != null;
	}
	
	@Override
	public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
	}
}
