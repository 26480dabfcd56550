/*
 * Base list adapter for autocomplete hints. Its Filter asks a weakly held Hints source for matches
 * in the background pass, then the UI pass swaps them into the list that the subclass's getItems
 * returns and refreshes. Subclasses control what is asked for through acceptsQuery and
 * isRecentOnly, can pad results in prepareItems, and supply the row views. getCount reports the
 * size of items. getHint reads that list and also records the position asked for, so a later -1
 * can re-read that row.
 */
package com.welrira.ui.utils.hints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.carrotsearch.naviexpert.cityhints.HintPoint;
import com.carrotsearch.naviexpert.cityhints.Hints;
import com.carrotsearch.naviexpert.cityhints.IHint;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.LocaleHelper;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.utils.jobs.JobRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class AbstractHintsAdapter extends BaseAdapter implements Filterable {
    private final DrawableFactory iconProvider;
    private final LocaleHelper profile;
    protected final LayoutInflater inflater;
    protected NetLocation category;
    /**
     * Held weakly, so if the Hints source is collected elsewhere, filtering yields an empty result
     * rather than keeping it alive. It starts as an empty reference until setHints is called.
     */
    WeakReference<Hints> hintsRef;
    
    private Filter filter;
    /**
     * Last position recorded by getHint; -1 until one has been stored.
     */
    private int selectedIndex = -1;
    
    ArrayList<IHint> items;
    
    @Override
    public Object getItem(int position) {
        return getHint(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    public AbstractHintsAdapter(Context context, LocaleHelper profile, DrawableFactory iconProvider) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.profile = profile;
        this.iconProvider = iconProvider;
        
        this.items = new ArrayList<IHint>();
        this.hintsRef = new WeakReference<Hints>(null);
    }

    /**
     * Only records the token as category; subclasses override this to start searches and read
     * category in acceptsQuery.
     */
    public void setQuery(final String queryText, NetLocation token, 
    		CoreServiceContext coreServices, final JobRunner executor) {
        category = token;
    }
    
    @Override
    public int getCount() {
    	return items.size();
    }
    
    /**
     * A non-negative position is stored as the selection before lookup, so any view binding that
     * calls this also moves the selection, and -1 re-reads the stored one. Positions at or past
     * the end give null: with 3 items, getHint(3) returns null.
     */
    public final IHint getHint(int position) {
        if (position != -1) {
            this.selectedIndex = position;
        } else {
            position = selectedIndex;
        }

        return items.size() > position ? items.get(position) : null;
    }

    /**
     * Replacing the source does not refilter; it only refreshes the rows already shown.
     */
    public final void setHints(Hints hints) {
        this.hintsRef = new WeakReference<Hints>(hints);
        notifyDataSetChanged();
    }

    protected abstract boolean acceptsQuery(CharSequence partial);
    protected abstract boolean isRecentOnly();
    protected abstract List<IHint> getItems();

    protected void prepareItems(Collection<IHint> items) {
    }
    
    public void reset() {
    }
    
    protected final Drawable getIcon(HintPoint hintPoint) {
        return iconProvider.createDrawable(hintPoint.getIconId());
    }

    @SuppressLint("DefaultLocale") 
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected final void publishResults(CharSequence constraint, FilterResults results) {
                	// Runs on the UI thread and clears and refills the list from getItems in
                	// place, so a subclass must return a mutable list that it owns.
                	List<IHint> items = getItems();
					items.clear();

                    if (results != null && results.count > 0) {
                    	items.addAll((Collection<IHint>) results.values);
                    }
                    
                    notifyDataSetChanged();
                }

                @Override
                protected final FilterResults performFiltering(CharSequence _constraint) {
                	CharSequence constraint;
                	// A null constraint is treated as empty text, so the source is still queried.
                	if (_constraint != null) {
                		constraint = _constraint;
                	} else {
                		constraint = "";
                	}

                	FilterResults results = new FilterResults();
                    Hints hints = hintsRef.get();

                    if (hints != null) {
                    	// The constraint is lowercased with the default locale before being passed
                    	// for matching.
                    	Collection<IHint> theHints = hints.getHints(
                    			constraint.toString().toLowerCase(),
                        		acceptsQuery(constraint),
                        		isRecentOnly(),
                        		profile.getHintGenerator());
                        
                        // prepareItems runs before counting, so anything it adds to the collection
                        // is part of the published count and values.
                        prepareItems(theHints);
    					results.count = theHints.size();
                        results.values = theHints;

                    } else {
                        results.count = 0;
                        results.values = Collections.emptyList();
                    }

                    return results;
                }
            };
        }
        return filter;
    }
}
