/*
 * Specializes the maneuver list for public transport. It keeps the base summary row and then adds
 * rows for the lines, ticket cost, stop count and transfers, each only when it has a meaningful
 * value. It drops the via row and adds a map provider row when the summary has a short name. The
 * prepare, extras and footer hooks add nothing, and the constructor only reorders its arguments
 * for ManeuverListBuilder.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.welrira.legacy.R;
import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.misc.SimpleManeuverListItem;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.utils.FormatUtils;

public final class PublicTransportManeuverList extends ManeuverListBuilder {

    public PublicTransportManeuverList(Context context, RouteDefinition route, RouteTypes routeTypes, DrawableFactory iconFactory, Resources resources, boolean use24Hours, RouteProgressModel routeProgress, WarningTypeList routeObjects, FavoritesService model) {
        super(resources, model, routeTypes, routeProgress, route, iconFactory,  routeObjects, use24Hours,  context);
    }


    @Override
    protected final int getIconRes() {
        return R.drawable.route_public_transport;
    }

    @Override
    protected final void prepareItems() {


    }

    @Override
    protected final void addFooterItems(RouteSummary summary) {
    }

    @Override
    protected final void addExtras(RouteSummary summary) {

    }

    @Override
    protected final void addProviderItem(RouteSummary summary) {
        // A row is added only for a non-blank shortName; the label resource comes first, the
        // provider name second, and there is no icon.
        final String mapProvider = summary.shortName;
        if (FormatUtils.isNotBlank(mapProvider)) {
            items.add(new SimpleManeuverListItem(
                resources.getString(R.string.specific_s_map_os_provider),
                mapProvider, null
            ));
        }
    }

    @Override
    protected final void addSummaryItems(PointDeclaration response, RouteSummary summary) {
        super.addSummaryItems(response, summary);

        // Reads the builder's own route summary rather than the parameter; buildItems passes
        // route.routeSummary, so both are the same.
        final RouteSummary summary2 = route.routeSummary;

        // Names are joined with bare commas, for example "12" and "7" give "12,7"; an empty list
        // gives an empty string and therefore no row.
        final String lines = TextUtils.join(",", summary2.roadNames);
        if (FormatUtils.isNotBlank(lines)) {
            items.add(new SimpleManeuverListItem(
                resources.getString(R.string.pto_lines_list),
                lines,
                    iconProvider.createDrawable(DrawableKey.fromResource(R.drawable.lines))
            ));
        }

        final Float ticketCost = summary2.costFactor;
        // Null, zero and negative costs add no row.
        if (ticketCost != null && ticketCost > 0.0F) {
            items.add(new SimpleManeuverListItem(
                resources.getString(R.string.trip_cost),
                formatDistance(ticketCost),
                    iconProvider.createDrawable(DrawableKey.fromResource(R.drawable.ticket))
            ));
        }

        final Integer busStops = summary2.changeCount;
        // changeCount is shown under the stops label; null or non-positive counts are skipped.
        if (busStops != null && busStops > 0) {
            items.add(new SimpleManeuverListItem(
                resources.getString(R.string.pto_stops),
                busStops.toString(),
                    iconProvider.createDrawable(DrawableKey.fromResource(R.drawable.bus_stops))
            ));
        }

        final Integer changes = summary2.getTransferCount();
        if (changes != null && changes > 0) {
            items.add(new SimpleManeuverListItem(
                resources.getString(R.string.pto_changes),
                changes.toString(),
                    iconProvider.createDrawable(DrawableKey.fromResource(R.drawable.transport))
            ));
        }
    }

    @Override
    protected final void addViaItem(RouteSummary summary, RouteType type) {
        // no-op for this implementation
    }

}
