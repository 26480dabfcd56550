/*
 * Builds maneuver list rows from IManeuverListItemHolder items, with one view type per Type value
 * so a recycled row always has its type's layout. getView switches on the type, casts the item to
 * its concrete class and fills the views. It also listens to NearbyCarParksLoader. Binding a
 * PARKINGS row asks the loader for car parks along the current route, and the callbacks store the
 * result and invalidate the list. On the rebind, the PARKINGS and TUTORIAL rows either show the
 * car parks or post their own removal on the main-thread handler. Binding a PARKINGS row casts the
 * context to CoreActivity and NearbyCarParksController.NearbyCarParksListener.
 */
package com.welrira.ui.activity.misc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.NearbyCarParks;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.tracker.Category;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.controller.NearbyCarParksController;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.view.FlowLayout;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.WarningView;

import java.util.Collections;
import java.util.List;

public final class ManeuverListAdapter extends ArrayAdapter<IManeuverListItemHolder> implements NearbyCarParksLoader.Listener {

    final Context context;
    /**
     * Bound to the context's main looper; rows are removed through it, so the adapter changes only
     * after the current getView has returned.
     */
    final Handler handler;
    private final Resources resources;
    /**
     * The nearby car parks along the route.
     */
    private NearbyCarParks carParks;
    /**
     * Set by any load callback, even one with a null result. Once it is true while there are no
     * car parks, binding a PARKINGS or TUTORIAL row schedules that row's removal.
     */
    private boolean carParksReceived;
    /**
     * Set around the loadNearbyCarParks call in the PARKINGS binding; while true, setCarParks
     * stores a result but does not invalidate the list, so a callback during that call cannot
     * trigger a rebind from inside getView.
     */
    private boolean updatesSuppressed;
    /**
     * Optional; while null, taps on waypoint rows do nothing.
     */
    WaypointClickListener waypointListener;

    /**
     * Both constructors create the handler on the given context's main looper, whatever thread
     * builds the adapter.
     */
    public ManeuverListAdapter(Context context, List<IManeuverListItemHolder> items) {
        super(context, R.layout.points_list_item, items);
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.resources = context.getResources();
    }

    public ManeuverListAdapter(Context context) {
        super(context, R.layout.points_list_item);
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.resources = context.getResources();
    }

    @Override
    public final void onCarParksLoaded(Object loaded) {
        // A null result keeps the car parks already stored but still sets carParksReceived; for
        // example, a null result with nothing stored leaves carParks null, so the next bind
        // removes the PARKINGS and TUTORIAL rows.
        NearbyCarParks results = (NearbyCarParks) loaded;
        carParksReceived = true;
        setCarParks(results != null ? results : this.carParks);
    }

    @Override
    public final void onCarParksChanged(Object carParks) {
        // Unlike a load, a change replaces the stored value even with null and leaves
        // carParksReceived as it was.
        setCarParks((NearbyCarParks) carParks);
    }

    /** Saves the specified nearby car parks. */
    private void setCarParks(NearbyCarParks carParks) {
        this.carParks = carParks;
        if (!this.updatesSuppressed) {
            // Invalidation makes the list rebind its rows, which re-runs the PARKINGS and TUTORIAL
            // decisions with the new value.
            notifyDataSetInvalidated();
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every ordinal getItemViewType can return, hence all Type values.
        return IManeuverListItemHolder.Type.values().length;
    }

    @Override
    public final int getItemViewType(int position) {
        IManeuverListItemHolder item = getItem(position);
        // A null item counts as DEFAULT.
        return (item != null ? item.getType() : IManeuverListItemHolder.Type.DEFAULT).ordinal();
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        final IManeuverListItemHolder item = getItem(position);
        View resultView = view;
        // getItemViewType keeps types apart, so a recycled view already has this type's layout and
        // only a missing view is inflated.
        if (resultView == null) {
            final IManeuverListItemHolder.Type type = item.getType();
            resultView = View.inflate(getContext(), type.layoutResId, null);
        }

        LinearLayout.LayoutParams params;
        switch (item.getType()) {
            case SIMPLE:
                SimpleManeuverListItem simpleItem = (SimpleManeuverListItem) item;
                TextView titleSimpleTv = (TextView) resultView.findViewById(com.welrira.legacy.R.id.title);
                TextView subtitleSimpleTv = (TextView) resultView.findViewById(R.id.subtitle);
                ImageView iconSimpleTv = (ImageView) resultView.findViewById(com.welrira.legacy.R.id.icon);
                // The item's position field is used as the typeface style of the title.
                titleSimpleTv.setTypeface(Typeface.DEFAULT, simpleItem.position);
                setTextOrHide(titleSimpleTv, simpleItem.title);
                setTextOrHide(subtitleSimpleTv, simpleItem.subtitle);
                bindIcon(iconSimpleTv, simpleItem.icon, null);
                return resultView;

            case DOUBLE_TEXT:
                final DoubleTextItem doubleTextItem = (DoubleTextItem) item;
                final TextView leftTextTv = (TextView) resultView.findViewById(R.id.leftText);
                final TextView rightTextTv = (TextView) resultView.findViewById(R.id.rightText);
                setTextOrHide(rightTextTv, doubleTextItem.secondaryText);
                // The right text's line count is only known after layout, so the padding is
                // posted. If the right text wraps to 3 lines, lineDiff is 2 and two newlines are
                // added so both columns match. Before layout getLineCount is 0, giving -1, which
                // adds no newline.
                rightTextTv.post(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder leftText = new StringBuilder();
                        leftText.append(doubleTextItem.primaryText);
                        final int lineDiff = rightTextTv.getLineCount() - 1;
                        for (int i = 0; i < lineDiff; i++) {
                            leftText.append("\n");
                        }
                        setTextOrHide(leftTextTv, leftText.toString());
                    }
                });
                return resultView;

            case DOUBLE_ICON:
                DoubleIconItem doubleIconItem = (DoubleIconItem) item;
                final FlowLayout layoutFlow = (FlowLayout) resultView.findViewById(R.id.flow_layout);
                // A recycled row still holds the cells of its last bind; without clearing, each
                // rebind would add two more.
                layoutFlow.removeAllViews();

                layoutFlow.addView(createIconTextView(doubleIconItem.firstIcon, doubleIconItem.firstText, parent), layoutFlow.getDefaultParams());
                layoutFlow.addView(createIconTextView(doubleIconItem.secondIcon, doubleIconItem.secondText, parent), layoutFlow.getDefaultParams());
                return resultView;

            case WAYPOINTS:
                WaypointsListItem waypointsListItem = (WaypointsListItem) item;
                LayoutInflater layoutInflaterW = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout containerW = (LinearLayout) resultView.findViewById(R.id.waypoints_container);
                // Cleared for the same reason; every waypoint then gets a freshly inflated row.
                containerW.removeAllViews();

                for (final WaypointsListItem.Waypoint waypoint : Collections.unmodifiableList(waypointsListItem.waypoints)) {
                    // Inflated against parent for its layout params but not attached;
                    // containerW.addView attaches it.
                    LinearLayout layout = (LinearLayout) layoutInflaterW.inflate(R.layout.maneuver_waypoint_holder, parent, false);
                    ImageView icon = (ImageView) layout.findViewById(com.welrira.legacy.R.id.icon);
                    final TextView name = (TextView) layout.findViewById(R.id.name);
                    TextView distance = (TextView) layout.findViewById(R.id.distance);

                    final String title = waypoint.title;
                    name.setText(title);
                    distance.setText(waypoint.subtitle);

                    // Every waypoint shows the item's one icon, bounded to 0.8 of the map button
                    // size.
                    bindIcon(icon, waypointsListItem.icon, 0.8f);

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (waypointListener != null) {
                                // Passes the WaypointsListItem.Waypoint itself to the listener.
                                waypointListener.onItemSelected(waypoint);
                            }
                        }
                    }
                    );
                    layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Shows the full title in a dialog; returning true consumes the long
                            // press so no click follows it.
                            new NaviAlertDialogBuilder(context).setMessage(title).show();
                            return true;
                        }
                    }
                    );
                    containerW.addView(layout);
                }
                return resultView;

            case WARNINGS:
                WarningsListItem warningsItem = (WarningsListItem) item;
                LayoutInflater layoutInflaterWS = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout containerS = (LinearLayout) resultView.findViewById(R.id.warnings_container);
                containerS.removeAllViews();
                // Warnings per line. With 3 and five warnings, i runs 1 to 5: i = 1 and i = 4
                // start new lines, giving lines of three and two, and only warning 3 loses its
                // right margin.
                final int lineCount = resources.getInteger(R.integer.warning_line_count);
                LinearLayout currentLine = null;
                int i = 1;

                for (WarningsListItem.Warning warning: warningsItem.warnings) {
                    if (i % lineCount == 1) {
                        currentLine = (LinearLayout) layoutInflaterWS.inflate(R.layout.maneuver_warnings_line, parent, false);
                        containerS.addView(currentLine);
                    }

                    WarningView warningView = new WarningView(context, warning);
                    // The last warning of a full line drops its right margin so the line ends
                    // flush with the container.
                    if (i % lineCount == 0) {
                        LinearLayout rightMarginLayout = (LinearLayout) warningView.findViewById(R.id.right_margin_layout);
                        params = (LinearLayout.LayoutParams) rightMarginLayout.getLayoutParams();
                        params.rightMargin = 0;
                        rightMarginLayout.setLayoutParams(params);
                    }

                    currentLine.addView(warningView);
                    i++;
                }
                return resultView;

            case PARKINGS:
                final ParkingsItem parkingsItem = (ParkingsItem) item;
                // With no service the row is only prepared; nothing is loaded or bound.
                CoreServiceContext service = ((CoreActivity) context).getContextService();
                NearbyCarParksController.prepare(resultView);
                this.updatesSuppressed = true;
                if (service != null) {
                    // notify loader that listener was added
                    MapManager mapManager = service.mapManager;
                    RouteDefinition route = mapManager.navigationState.getRoute();
                    // Without a route no load is requested.
                    if (route != null) {
                        mapManager.coreService.loadNearbyCarParks(route, this);
                    }
                    this.updatesSuppressed = false;
                    // Decided on the state after the load request. A row that has not heard from
                    // the loader yet, with nothing stored, stays.
                    if ((this.carParksReceived && this.carParks == null) || (this.carParks != null && this.carParks.items.isEmpty())) {
                        // there is no loader scheduled, just remove it
                        handler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             remove(parkingsItem);
                                         }
                                     }
                        );
                    }

                    // Bound only for a non-empty result; otherwise the row keeps what
                    // NearbyCarParksController.prepare set.
                    if (this.carParks != null && !this.carParks.items.isEmpty()) {
                        // set all fields in parking view
                        NearbyCarParksController.bind(resultView, this.carParks, service,
                                (NearbyCarParksController.NearbyCarParksListener) context, Category.ROUTE_DETAILS);
                    }
                }
                return resultView;

            case TUTORIAL:
                final TutorialListItem tutorialListItem = (TutorialListItem) item;
                // Hidden before the tutorial decision; this method never makes it visible again.
                resultView.setVisibility(View.GONE);
                // Removes this row through the handler. It is handed to showTutorialWithAction as
                // its action, and it is also posted directly when the row must go, in which case
                // the removal runs two handler turns later.
                Runnable showTutorial = new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                remove(tutorialListItem);
                            }
                        });
                    }
                };
                boolean showedTutorialView = false;
                // The tutorial is offered only when car parks along the route exist.
                if (this.carParks != null && !this.carParks.items.isEmpty()) {
                    // display tutorial for adding car parks service
                    showedTutorialView = UserTutorialManager.showTutorialWithAction(resultView,
                                                                                    UserTutorialManager.Type.PARKINGS_ROUTE, showTutorial);
                }
                // The item is removed unless the tutorial was shown, and the car parks are neither
                // missing after a load nor known to be empty.
                if (!showedTutorialView || (this.carParksReceived && this.carParks == null) || (this.carParks != null && this.carParks.items.isEmpty())) {
                    // tutorial not displayed, remove the tutorial item
                    handler.post(showTutorial);
                }
                return resultView;

            default:
                // Every type without its own case, DEFAULT included, is bound as a
                // ManeuverDetailItem.
                ManeuverDetailItem detailItem = (ManeuverDetailItem) item;
                TextView titleTv = (TextView) resultView.findViewById(R.id.label_textview);
                TextView subtitleTv = (TextView) resultView.findViewById(R.id.under_label_textview);
                TextView underIconTv = (TextView) resultView.findViewById(R.id.under_icon_textview);
                ImageView iconTv = (ImageView) resultView.findViewById(com.welrira.legacy.R.id.icon);
                ImageView markerTv = (ImageView) resultView.findViewById(R.id.marker);
                titleTv.setTypeface(Typeface.DEFAULT, detailItem.textStyle);
                setTextOrHide(titleTv, detailItem.title);
                setTextOrHide(subtitleTv, detailItem.subtitle);
                bindIcon(iconTv, detailItem.icon, null);
                // Resource 0 clears any grey left on a recycled row.
                iconTv.setBackgroundResource(detailItem.highlighted ? R.color.navi_extra_grey : 0);
                setTextOrHide(underIconTv, detailItem.underIconText);
                bindIcon(markerTv, detailItem.marker, null);
                View vTime = resultView.findViewById(R.id.travel_time_layout);
                vTime.setVisibility(View.GONE);
        }

        // Reached only from the default branch; every other case returns its view itself.
        return resultView;
    }

    /**
     * Builds one icon-and-text cell for a DOUBLE_ICON row, inflated against parent for layout
     * params and left unattached for the caller to add.
     */
    private LinearLayout createIconTextView(Drawable icon, String text, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout iconTextLayout = (LinearLayout) layoutInflater.inflate(R.layout.maneuver_icon_text_holder, parent, false);
        ImageView iconImage = (ImageView) iconTextLayout.findViewById(com.welrira.legacy.R.id.icon);
        TextView descriptionText = (TextView) iconTextLayout.findViewById(com.welrira.legacy.R.id.text);
        bindIcon(iconImage, icon, null);
        setTextOrHide(descriptionText, text);
        return iconTextLayout;
    }

  /**
   * Bounds the icon view to the map button size, multiplied by the given scale (1 if <tt>null</tt>), and returns that size.
   */
  public static float scaleIcon(final Context c, final ImageView iconView, final Float scale) {
    // The size is scaled before truncation to int; for example, 47 with scale 0.8 gives 37.6,
    // which becomes 37.
    final int mapButtonSize = (int) (RouteDescriptionAndTurnsActivity.getMapButtonSize(c.getResources()) * (scale != null ? scale.floatValue() : 1));
    // Max width and height only take effect while adjusting view bounds is on.
    iconView.setAdjustViewBounds(true);
    iconView.setMaxWidth(mapButtonSize);
    iconView.setMaxHeight(mapButtonSize);
    return mapButtonSize;
  }

  /**
   * Sets the specified icon to the specified view (or hides the view if icon is <tt>null</tt>) so that it is bounded to the map button size.
   */
  private void bindIcon(final ImageView iconView, final Drawable icon, final Float scale) {
    // Bounds are set even for a null icon, so a hidden view keeps the same maximum size.
    scaleIcon(this.getContext(), iconView, scale);
    if (icon != null) {
      iconView.setImageDrawable(icon);
      iconView.setVisibility(View.VISIBLE);
    } else {
      iconView.setImageDrawable(null);
      // INVISIBLE rather than GONE keeps the icon's space, so rows with and without icons line up.
      iconView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Text that is null or equal to the empty string hides the view with GONE so it takes no space;
   * other text is shown.
   */
  static void setTextOrHide(final TextView destination, final CharSequence text) {
    if ((text == null) || "".equals(text)) {
      destination.setVisibility(View.GONE);
    } else {
      destination.setVisibility(View.VISIBLE);
      destination.setText(text);
    }
  }

    /**
     * Callback for waypoint taps; the adapter calls it with a WaypointsListItem.Waypoint.
     */
    public interface WaypointClickListener {
        <T> void onItemSelected(T selection);
    }

}
