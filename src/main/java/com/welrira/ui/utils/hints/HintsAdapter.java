/*
 * Shows city hints from the filter together with the results of a free-text server search that
 * starts 800 ms after a query of two or more characters. The filter fills cityHints and search
 * results land in searchResults. notifyDataSetChanged rebuilds the displayed items from both,
 * adding a progress row while a search is pending. Each new query or reset cancels the previous
 * search, and a cancelled flag makes late callbacks from a job already running do nothing.
 */
package com.welrira.ui.utils.hints;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.carrotsearch.naviexpert.cityhints.HintPoint;
import com.carrotsearch.naviexpert.cityhints.IHint;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.FreeSearchJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.LocaleHelper;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.jobs.HandlerCallback;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class HintsAdapter extends AbstractHintsAdapter {
    /**
     * Filled by the base filter through getItems and never shown directly; its entries are only
     * copied into items.
     */
    private ArrayList<IHint> cityHints = new ArrayList<IHint>();
    private ArrayList<IHint> searchResults = new ArrayList<IHint>();
    
    private String lastQueryText;
    
    private final Context context;
    private final Handler handler;
    /**
     * Non-null from scheduling until the search finishes, fails or is cancelled; while it is set,
     * the list shows the progress row.
     */
    private SearchTask pendingSearch;
    
    HintsAdapter(Context context, LocaleHelper profile, DrawableFactory iconProvider) {
        super(context, profile, iconProvider);
        this.context = context;
        // Built on the main looper, so the delayed search starts on the UI thread; the same
        // handler is passed to HandlerCallback for the job's callbacks.
        handler = new Handler(context.getMainLooper());
    }
    
    @Override
	public final int getViewTypeCount() {
		return ViewType.values().length;
	}
    
	@Override
	public final int getItemViewType(int position) {
		return getViewType(position).ordinal();
	}
	
	private ViewType getViewType(int position) {
		IHint hint = items.get(position);
		// Marker classes are tested first because both return a null hint point and would
		// otherwise be typed as SEARCH.
		if (hint instanceof EmptyHint) {
			return ViewType.EMPTY;
		}
		
		if (hint instanceof ProgressHint) {
			return ViewType.PROGRESS;
		}

		if (hint.getHintPoint() != null) {
			return ViewType.POINT;
		}
		
		return ViewType.SEARCH;
	}
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	ViewType viewType = getViewType(position);
    	// A recycled view is reused as is, since getItemViewType reports the row's type and the
    	// list hands back a view of that same type.
    	if (convertView == null) {
    		switch (viewType) {
    		case PROGRESS:
    			convertView = inflater.inflate(R.layout.progress, null);
    			convertView.findViewById(R.id.progress_message).setVisibility(View.GONE);

    			// Pre-Honeycomb: extra bottom padding on the progress bar.
    			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    				ProgressBar view = (ProgressBar) convertView.findViewById(R.id.progress);
    				view.setPadding(view.getPaddingLeft(), 10, view.getPaddingRight(), 500);
    			}
    			break;
    		case EMPTY:
    			convertView = inflater.inflate(R.layout.ghost_view, null);
    			((TextView) convertView.findViewById(R.id.ghost)).setVisibility(View.GONE);
    			break;
    		case POINT:
                convertView = inflater.inflate(R.layout.search_recent_hint_view, null);
                break;
    		case SEARCH:
                convertView = inflater.inflate(R.layout.search_hint_view, null);
                break;
    		}
    	}
    	
    	if (viewType == ViewType.PROGRESS || viewType == ViewType.EMPTY) {
    		return convertView;
    	}
    	
        convertView.findViewById(R.id.underline)
                .setVisibility(position + 1 == getCount() ? View.GONE : View.VISIBLE);

        // Also records this position as the adapter's selection.
        IHint hint = getHint(position);
    	TextView hlabel = (TextView) convertView.findViewById(R.id.hints_label);
    	switch (viewType) {
    	case POINT: {
    		ImageView iview = (ImageView) convertView.findViewById(R.id.hints_icon);
    		iview.setImageDrawable(getIcon(hint.getHintPoint()));
    		iview.setVisibility(View.VISIBLE);

    		TextView iunderview = (TextView) convertView.findViewById(R.id.hints_underlabel);
    		TextView dstview = (TextView) convertView.findViewById(R.id.dst_label);
 
    		if (hint instanceof PointHint) {
    			final PointHint point = (PointHint) hint;
    			String dst = point.item.underIconLabel;
				hlabel.setText(point.item.label);
    			iunderview.setText(point.item.underLabel);
    			iunderview.setVisibility(View.VISIBLE);

				dstview.setText(dst);
    			// The distance and under-label views are set on every bind because a recycled view
    			// may carry values from another row.
    			dstview.setVisibility(dst != null ? View.VISIBLE : View.GONE);
    		} else {
    			hlabel.setText(hint.getName());
    			dstview.setVisibility(View.GONE);
    			iunderview.setVisibility(View.GONE);
    		}
    		break;
    	}
    	case SEARCH:
    		hlabel.setText(hint.getName());
    		break;
    	default:
    		break;
    	}
        
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
    	// Rebuilds items from scratch. While a search is pending it holds up to 5 city hints, then
    	// a progress row. Otherwise it holds every city hint when there are no search results,
    	// else up to 5 followed by every result. For example, 8 city hints and 3 results give 5 +
    	// 3 = 8 rows.
    	items.clear();

		final int limit = 5;
		final int size = cityHints.size();
		final int resultSize = Math.min(limit, size);
		if (pendingSearch != null) {
			List<IHint> subList = cityHints.subList(0, resultSize);
			items.addAll(subList);
			items.add(new ProgressHint());
		} else {
			int startSize = searchResults.isEmpty() ? size : resultSize;
			items.addAll(cityHints.subList(0, startSize));
			items.addAll(searchResults);
		}
		super.notifyDataSetChanged();
    }
    
    @Override
	public final void setQuery(final String queryText, NetLocation token, 
			CoreServiceContext coreServices, final JobRunner executor) {
		super.setQuery(queryText, token, coreServices, executor);
		
		lastQueryText = queryText;
		searchResults.clear();

		// With a single character no search starts, and any pending one is cancelled with a
		// refresh so its progress row goes away; otherwise no refresh is needed here because a new
		// search replaces it at once.
		final boolean searchItems = queryText.length() > 1;
		cancelPendingSearch(!searchItems);
		if (searchItems) {
			// A newer query within the 800 ms removes this task from the handler before it starts.
			pendingSearch = new SearchTask(new FreeSearchJob(coreServices, queryText, token, true), executor);
			handler.postDelayed(pendingSearch, 800);
		}
	}

	@Override
	public final void reset() {
		cancelPendingSearch(false);
	}

	/**
	 * Removes a task that has not started yet and flags it cancelled, so a job already running has
	 * its callbacks ignored. It refreshes only when reset is true and a search was pending.
	 */
	private void cancelPendingSearch(boolean reset) {
		if (pendingSearch != null) {
			handler.removeCallbacks(pendingSearch);
			pendingSearch.cancelled = true;
			pendingSearch = null;
			if (reset) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final List<IHint> getItems() {
		return cityHints;
	}
	
	@Override
	protected final boolean acceptsQuery(CharSequence original) {
		// Depends only on whether setQuery received a null token, not on the text.
		return category == null;
	}
	
	@Override
	protected final void prepareItems(Collection<IHint> items) {
		// Pre-Honeycomb: append a blank spacer item.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			items.add(new EmptyHint());
		}
	}
	
	@Override
	protected final boolean isRecentOnly() {
		return false;
	}
	
    private final class SearchTask extends NoOpJobListener implements Runnable {
		private final FreeSearchJob request;
		private final JobRunner executor;
		
		boolean cancelled;
		
		SearchTask(FreeSearchJob request, JobRunner executor) {
			this.request = request;
			this.executor = executor;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public final void onResult(Job job, final Object result) {
			// The result is taken to be a list of PointListItem, each wrapped as a PointHint.
			final List<PointListItem> searchItems = (List<PointListItem>) result;
			if (!cancelled) {
				searchResults.clear();
				for (PointListItem searchItem : searchItems) {
					searchResults.add(new PointHint(searchItem));
				}
				
				if (searchResults.isEmpty()) {
					String notFound = context.getString(R.string.empty_search_results) + " '" + lastQueryText + "'";
					Toast.makeText(context, notFound, Toast.LENGTH_SHORT).show();
				}

				// This refresh still sees pendingSearch set and shows the progress row; the
				// refresh inside cancelPendingSearch then clears the task and shows the results.
				notifyDataSetChanged();
				cancelPendingSearch(true);
			}
		}

		@Override
		public final void onError(Job job, JobException error) {
			// Like onResult, this ignores a task replaced by a newer query.
			if (!cancelled) {
				RemoteErrorHandler.showErrorToast(error, context, false);
				cancelPendingSearch(true);
			}
		}

		@Override
		public final void run() {
			executor.execute(new HandlerCallback(handler, this), request);
		}
    }
    
    /**
     * Marker row shown after the city hints while a search is pending; it has no name or point,
     * and getViewType recognises it by class.
     */
    private static final class ProgressHint implements IHint {
    	private ProgressHint() {
    	}
    	
		@Override
		public HintPoint getHintPoint() {
			return null;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public String toString() {
			return "";
		}
    }
    
    /**
     * Blank spacer added by prepareItems on older platforms, recognised by class like
     * ProgressHint.
     */
    private static final class EmptyHint implements IHint {
    	private EmptyHint() {
    	}
    	
		@Override
		public HintPoint getHintPoint() {
			return null;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public String toString() {
			return "";
		}
    }
    
    /**
     * The ordinals serve as item view type ids, and the number of constants is what
     * getViewTypeCount returns.
     */
    private enum ViewType {
    	SEARCH, POINT, PROGRESS, EMPTY,
    }
}
