/*
 * Adapter for recently used hints. The base filter writes its results straight into the displayed
 * items, asks for recent entries only, and sends the full query when the text is empty or the
 * tokenizer reports the cursor in the first word. Rows with a hint point use the layout with an
 * icon; the others use the plain layout.
 */
package com.welrira.ui.utils.hints;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotsearch.naviexpert.cityhints.HintPoint;
import com.carrotsearch.naviexpert.cityhints.IHint;
import com.welrira.legacy.R;
import com.welrira.services.core.LocaleHelper;
import com.welrira.ui.DrawableFactory;

import java.util.List;

final class RecentHintsAdapter extends AbstractHintsAdapter {
    private final HintTokenizer tokenizer;
    
    RecentHintsAdapter(Context context, LocaleHelper profile, DrawableFactory iconProvider, HintTokenizer tokenizer) {
        super(context, profile, iconProvider);
        this.tokenizer = tokenizer;
    }
    
    @Override
    protected final List<IHint> getItems() {
        return items;
    }
    
    @Override
    protected final boolean acceptsQuery(CharSequence partial) {
    	// Relies on findTokenStart having already run on the shared tokenizer, since atTokenStart
    	// is only set there.
    	return partial.length() == 0 || tokenizer.atTokenStart;
    }
    
    @Override
	protected final boolean isRecentOnly() {
		return true;
	}

    @Override
    public final int getViewTypeCount() { 
    	return 2; 
    }
    
    @Override 
    public final int getItemViewType(int position) { 
    	if (getItems().get(position).getHintPoint() != null) {
    		return 1;
    	} else {
    		return 0;
    	}
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	int layout;
    	if (getItems().get(position).getHintPoint() != null) {
    		layout = R.layout.search_recent_hint_view;
    	} else {
    		layout = R.layout.search_hint_view;
    	}

        // Each row is inflated anew and convertView is ignored, so settings such as the hidden
        // underline never carry over to another row.
        convertView = inflater.inflate(layout, null);

        if (position + 1 == getCount()) {
            convertView.findViewById(R.id.underline).setVisibility(View.GONE);
        }

        ((TextView) convertView.findViewById(R.id.hints_label)).setText(getHint(position).getName());
        ImageView iconView = (ImageView) convertView.findViewById(R.id.hints_icon);
        final HintPoint hintPoint = getHint(position).getHintPoint();

        // Only the point layout has an icon view; in this adapter its under-label and distance
        // label are always hidden.
        if (iconView != null) {
        	convertView.findViewById(R.id.hints_underlabel).setVisibility(View.GONE);
        	convertView.findViewById(R.id.dst_label).setVisibility(View.GONE);
        	
            if (hintPoint != null) {
                iconView.setImageDrawable(getIcon(hintPoint));
                iconView.setVisibility(View.VISIBLE);
            }
        }
        
        return convertView;
    }
}
