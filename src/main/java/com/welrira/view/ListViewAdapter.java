/*
 * Fills list rows from ListItem objects, choosing one of five layouts by the item's runtime class
 * and binding its fields into that layout. getView and the static bindItem both go through
 * bindItemWithType, which dispatches on Type to the ranking, points, header, icon and plain-text
 * binders. The points and icon paths run through bindIcon, and the icon and header paths end in
 * bindTextFields, so those layouts must carry the same title views as the plain row.
 * getItemViewType returns the Type ordinal so that a recycled row always matches the layout of the
 * item being bound. bindClickHandlers prepares popup menus for PointsItem rows and sizes them with
 * measureMaxWidth.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.ListPopupWindow;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.stats.StatsDetailsActivity;
import com.welrira.ui.utils.items.HeaderItem;
import com.welrira.ui.utils.items.IconActionItem;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.ui.utils.items.PointsItem;
import com.welrira.ui.utils.items.RankingItem;
import com.welrira.utils.FormatUtils;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<ListItem> {

	public ListViewAdapter(Context context, int textViewResourceId, List<ListItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public int getViewTypeCount() {
		// One view type per Type constant, so the ordinals returned by getItemViewType (0 to 4)
		// always lie below this count, and adding a constant needs no change here.
		return Type.values().length;
	}

	@Override
	public int getItemViewType(int position) {


		final ListItem item = getItem(position);
		final Type type = Type.typeOf(item);

		// The ordinal doubles as the recycling key: getView is only handed a convertView that was
		// built for a row of the same Type, which is what lets it skip inflating.
		return type.ordinal();
	}

	@Override
	public boolean isEnabled(int position) {

		final ListItem item = getItem(position);

		// Headers are never clickable; other rows are enabled only when their own enabled flag is
		// set and the base adapter also allows it. The && binds before the ternary, so the
		// condition reads as (not a header and enabled).
		return !(item instanceof HeaderItem) && item.enabled ? super.isEnabled(position) : false;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ListItem item = getItem(position);
        final Type type = Type.typeOf(item);
		// A null convertView inflates the layout of this item's Type with no parent; otherwise the
		// recycled view, already of the same Type because of getItemViewType, is rebound in place.
		final View view = convertView == null ? View.inflate(getContext(), type.layoutRes, null) : convertView;

		return bindItemWithType(view, item, type);
	}

	/**
	 * Lets callers outside a list bind a ListItem into a view they inflated themselves; the view
	 * must have the layout that Type.typeOf picks for the item, since the binders cast the item
	 * and look up that layout's child ids.
	 */
	public static View bindItem(View view, ListItem item) {
		return bindItemWithType(view, item, Type.typeOf(item));
	}
	/**
	 * Measures every row of the adapter with unbounded width and height and returns the widest
	 * measured width in pixels, or 0 for an empty adapter. A row view is passed back to getView
	 * for the next position while the view type stays the same, and dropped when it changes, so
	 * getView never receives a view of the wrong type. For rows measuring 120, 200 and 150 the
	 * result is 200.
	 */
	public static int measureMaxWidth(Context context, ListAdapter adapter) {

    	int maxWidth = 0;
    	int count = adapter.getCount();
    	if (count > 0) {
    		int prevType = 0;
    		View view = null;
    		// Local parent handed to getView during measuring; it is never added to the view
    		// hierarchy.
    		FrameLayout tempParent = new FrameLayout(context);
    		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    		for (int i = 0; i < count; ++i) {
    			int type = adapter.getItemViewType(i);
    			if (prevType != type) {
    				view = null;
    				prevType = type;
    			}
    			view = adapter.getView(i, view, tempParent);
    			view.measure(widthSpec, heightSpec);
    			maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
    		}
    	}
    	return maxWidth;
    }
    
    /**
     * Prepares a PointsItem's interaction and returns the same item. When items is non-empty the
     * row shows its more indicator and gets a popup menu of them: on a plain click when action is
     * null, otherwise on a long click, because the plain click then opens StatsDetailsActivity for
     * action and customActionText. With an empty list and a null action no handler is attached at
     * all.
     */
    public static PointsItem bindClickHandlers(final PointsItem pointsItem, final List<PopupMenuItem> items, final Integer action, final String customActionText) {
    	if (!items.isEmpty()) {
    		pointsItem.hasMore = true;
    		if (action == null) {
           		pointsItem.setOnClickListener(new View.OnClickListener() {
           			
        			@Override
        			public void onClick(final View view) {
        				final Context context = view.getContext();
        				final ListPopupWindow popup = new ListPopupWindow(context);
        	            // ArrayAdapter fills the view with id text from each PopupMenuItem's
        	            // toString; the override then applies that item's own background, icon and
        	            // text colour on every call, so recycled popup rows don't keep another
        	            // item's styling.
        	            ArrayAdapter<PopupMenuItem> adapter = new ArrayAdapter<PopupMenuItem>(context, R.layout.popup_menu_item, com.welrira.legacy.R.id.text, items) {
        	                @NonNull
        	                @Override
        	                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        	                    View v = super.getView(position, convertView, parent);
        	                    PopupMenuItem point = getItem(position);
        	                    v.setBackgroundResource(point.backgroundRes);
        	                    ((ImageView)v.findViewById(com.welrira.legacy.R.id.icon)).setImageResource(point.iconRes);
        	                    ((TextView)v.findViewById(com.welrira.legacy.R.id.text)).setTextColor(v.getResources().getColor(point.textColorRes));
        	                    return v;
        	                }
        	            };
        	            popup.setAdapter(adapter);
        	            // The popup hangs from the clicked row's more indicator, the view
        	            // bindItemWithType shows for items with hasMore set.
        	            popup.setAnchorView(view.findViewById(R.id.more));
        	            // A plain ArrayAdapter reports view type 0 for every row, so
        	            // measureMaxWidth reuses one row view across all popup entries and the
        	            // popup gets the widest of them.
        	            popup.setContentWidth(measureMaxWidth (context, adapter));
        	            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	                @Override
        	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	                    ((ArrayAdapter<PopupMenuItem>)parent.getAdapter()).getItem(position).execute();
        	                    popup.dismiss();
        	                }
        	            });
        	            popup.setModal(true);
        	            popup.show();
        			}
        		});
    		} else {
    			// In this branch the popup opens on a long click; the listener is only stored on
    			// the item, and bindItemWithType attaches it to the row view when the POINTS
    			// layout is bound.
    			pointsItem.longClickListener = new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(final View view) {
        				final Context context = view.getContext();
        				final ListPopupWindow popup = new ListPopupWindow(context);
        	            ArrayAdapter<PopupMenuItem> adapter = new ArrayAdapter<PopupMenuItem>(context, R.layout.popup_menu_item, com.welrira.legacy.R.id.text, items) {
        	                @NonNull
        	                @Override
        	                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        	                    View v = super.getView(position, convertView, parent);
        	                    PopupMenuItem point = getItem(position);
        	                    v.setBackgroundResource(point.backgroundRes);
        	                    ((ImageView)v.findViewById(com.welrira.legacy.R.id.icon)).setImageResource(point.iconRes);
        	                    ((TextView)v.findViewById(com.welrira.legacy.R.id.text)).setTextColor(v.getResources().getColor(point.textColorRes));
        	                    return v;
        	                }
        	            };
        	            popup.setAdapter(adapter);
        	            popup.setAnchorView(view.findViewById(R.id.more));
        	            popup.setContentWidth(measureMaxWidth (context, adapter));
        	            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	                @Override
        	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	                    ((ArrayAdapter<PopupMenuItem>)parent.getAdapter()).getItem(position).execute();
        	                    popup.dismiss();
        	                }
        	            });
        	            popup.setModal(true);
        	            popup.show();
        				// Returning true consumes the long press, so the row's plain click
        				// listener, which opens the stats screen, doesn't also fire.
        				return true;
					}
				};
    		}
    	}

    	// Independent of the popup: any non-null action makes a plain click open the stats
    	// details, even when items is empty.
    	if (action != null) {
        	pointsItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StatsDetailsActivity.start(view.getContext(),action, customActionText);
				}
			});
        }
    	return pointsItem;
    }
    
	private static View bindItemWithType(View view, ListItem item, Type type) {

		// Each case casts item to the class Type.typeOf matched, so the cast holds as long as type
		// came from typeOf for this same item.
		switch (type) {

			case NORMAL: bindTextFields(view, item); break;

			case RANKING:
                final RankingItem rankingItem = (RankingItem)item;
	            final TextView position = (TextView)view.findViewById(R.id.position);
	            final TextView nick = (TextView)view.findViewById(R.id.nick);
                final TextView rankingPoints = (TextView)view.findViewById(R.id.points);

                position.setText(rankingItem.title);
                nick.setText(rankingItem.subtitle);
                rankingPoints.setText(rankingItem.points);
	            // The background is set on every bind because a recycled ranking row may still
	            // carry the highlighted selector of a different item.
	            view.setBackgroundResource(rankingItem.highlighted ? R.drawable.navi_ranking_list_highlighted_selector : R.drawable.navi_ranking_list_selector);

	            break;

            case POINTS:
                final PointsItem pointsItem = (PointsItem)item;
                TextView points = (TextView)view.findViewById(R.id.points);
                points.setText(pointsItem.pointsText);
                points.setTextColor(view.getResources().getColor(pointsItem.highlighted ? R.color.navi_accented : R.color.font_color));
                // The long-click state is set on every bind because rows are recycled; a view that
                // once held a listener stays long-clickable after the listener is set to null, so
                // the else branch also turns long-clicking off.
                boolean longClick = pointsItem.longClickListener != null;
                if (longClick) {
                	view.setOnLongClickListener(pointsItem.longClickListener);
                } else {
                	view.setOnLongClickListener(null);
                	view.setLongClickable(false);
                }
                // The more indicator appears only for items with hasMore set, which
                // bindClickHandlers does when it attaches a non-empty popup list.
                view.findViewById(R.id.more).setVisibility(pointsItem.hasMore ? View.VISIBLE : View.GONE);
                // Points rows also carry the icon panel, and bindIcon ends by binding the title
                // fields.
                bindIcon(view, pointsItem);
                break;

            case ICON: bindIcon(view, (IconActionItem)item); break;
			case HEADER: {

				final HeaderItem headerItem = (HeaderItem)item;
				final TextView help = (TextView)view.findViewById(R.id.help);
				final String message = headerItem.message;
				final String title;

				// The help button appears only when FormatUtils.isNotEmpty accepts the message;
				// otherwise its listener is removed and it is hidden, so a recycled header doesn't
				// keep another item's help.
				if (FormatUtils.isNotEmpty(message)) {

					// The title is resolved once at bind time and captured by the listener; the
					// dialog falls back to the generic help title when it is blank.
					title = getItemTitle(view.getResources(), headerItem);
					help.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View view) {

							final NaviAlertDialogBuilder alert = new NaviAlertDialogBuilder(view.getContext());

							if (FormatUtils.isNotBlank(title)) {
								alert.setTitle(title);
							}

							else {
								alert.setTitle(R.string.help);
							}

							alert.setMessage(message).setPositiveButton(R.string.ok, null).show();
						}
					});

					help.setVisibility(View.VISIBLE);
				}

				else {
					help.setOnClickListener(null);
					help.setVisibility(View.GONE);
				}

				bindTextFields(view, headerItem);
				break;
			}
		}

		return view;
	}

	/**
	 * Returns the literal title whenever it is non-null and falls back to the string resource only
	 * when the title is null and a resource id exists; with both null the result is null.
	 */
	private static String getItemTitle(Resources resources, ListItem item) {

		final String title = item.title;
		final Integer titleId = item.titleResId;
		final String result;

		if (title == null && titleId != null) {
			result = resources.getString(titleId);
		}

		else {
			result = title;
		}

		return result;
	}


	private static void bindTextFields(final View view, final ListItem item) {

		// The item's type value is used as the StyleSpan style and applied over the whole title
		// and subtitle; one span instance serves both strings.
		final StyleSpan bold = new StyleSpan(item.type);
		final SpannableString titleText;
		final String baseTitleText = getItemTitle(view.getResources(), item);
		final TextView title;
		final TextView extra1;
		final TextView extra2;
		final TextView subtitle;

		// The title view gets the styled text only when the resolved title has non-whitespace
		// text, and is cleared otherwise.
		if (FormatUtils.isNotBlank(baseTitleText)) {
			titleText = new SpannableString(baseTitleText);
			titleText.setSpan(bold, 0, titleText.length(), 0);
			title = (TextView)view.findViewById(R.id.listivew_item_title);
			// Header titles are set as plain text, which drops the span, so only non-header rows
			// show the styled title.
			title.setText(item instanceof HeaderItem ? titleText.toString() : titleText);
		}

		else {
			title = (TextView)view.findViewById(R.id.listivew_item_title);
			title.setText(null);
		}

		// The two extra lines and the subtitle exist only in some layouts, hence the null checks;
		// each is shown only for text that passes isNotBlank and is otherwise hidden without its
		// old text being cleared.
		extra1 = (TextView)view.findViewById(R.id.listivew_item_title_extra_1);

		if (extra1 != null) {

			final String description = item.description;

			if (FormatUtils.isNotBlank(description)) {
				extra1.setVisibility(View.VISIBLE);
				extra1.setText(description);
			}

			else {
				extra1.setVisibility(View.GONE);
			}
		}

		extra2 = (TextView)view.findViewById(R.id.listivew_item_title_extra_2);

		if (extra2 != null) {

			final String details = item.details;

			if (FormatUtils.isNotBlank(details)) {
				extra2.setText(details);
				extra2.setVisibility(View.VISIBLE);
			}

			else {
				extra2.setVisibility(View.GONE);
			}
		}

		subtitle = (TextView)view.findViewById(R.id.listivew_item_subtitle);

		if (subtitle != null) {

			final String baseSubtitleText = item.subtitle;

			if (FormatUtils.isNotBlank(baseSubtitleText)) {
				final SpannableString subtitleText = new SpannableString(baseSubtitleText);
				subtitleText.setSpan(bold, 0, subtitleText.length(), 0);
				subtitle.setText(subtitleText);
				subtitle.setVisibility(View.VISIBLE);
			}

			else {
				subtitle.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Shows the icon from the drawable if one is set, else from iconResId, where 0 means no icon.
	 * The surrounding panel stays visible if either the icon or the label is shown: with no
	 * drawable, iconResId 0 and the label Home, the icon is hidden but the panel stays visible for
	 * the label. The optional marker follows the same 0-means-none rule, and the text fields are
	 * bound last.
	 */
	private static void bindIcon(View view, IconActionItem item) {

		final ImageView icon = (ImageView)view.findViewById(R.id.listview_icon);
        Drawable iconDrawable = item.icon;
        int iconRes = item.iconResId;
		int panelVisibility;

		if (iconDrawable != null) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(iconDrawable);
			panelVisibility = View.VISIBLE;
		}

		else if (iconRes == 0) {
			icon.setVisibility(View.GONE);
			icon.setImageDrawable(null);
			panelVisibility = View.GONE;
		}

		else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconRes);
			panelVisibility = View.VISIBLE;
		}

        final TextView label = (TextView)view.findViewById(R.id.listview_icon_text);
		final String text = item.label;

		if (FormatUtils.isNotBlank(text)) {
			label.setVisibility(View.VISIBLE);
			label.setText(text);
			panelVisibility = View.VISIBLE;
		}

		else {
			label.setVisibility(View.GONE);
		}

		view.findViewById(R.id.listview_icon_panel).setVisibility(panelVisibility);

		final ImageView marker = (ImageView)view.findViewById(R.id.listview_marker);

		if (marker != null) {

			final int markerRes = item.markerRes;

			if (markerRes != 0) {
				marker.setVisibility(View.VISIBLE);
				marker.setImageResource(markerRes);
			}

			else {
				marker.setVisibility(View.GONE);
				marker.setImageDrawable(null);
			}
		}

		bindTextFields(view, item);
	}

	private enum Type {

		NORMAL(R.layout.listview_item),
		HEADER(R.layout.listview_item_header),
		ICON(R.layout.listview_item_with_icon),
        POINTS(R.layout.listview_item_with_points),
        RANKING(R.layout.listview_item_ranking);

		private int layoutRes;

        Type(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        /**
         * Checks run in a fixed order and the first match wins, so an item that is an instance of
         * several of these classes gets the earliest type listed here; anything else, including
         * null, is NORMAL.
         */
        public static final Type typeOf(final ListItem item) {

			final Type result;

			if (item instanceof RankingItem) {
				result = RANKING;
			} else if (item instanceof PointsItem) {
				result = POINTS;
			} else if (item instanceof IconActionItem) {
				result = ICON;
			} else if (item instanceof HeaderItem) {
				result = HEADER;
			} else {
				result = NORMAL;
			}
			return result;
		}
	}
}
