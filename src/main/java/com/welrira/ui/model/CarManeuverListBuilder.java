/*
 * Supplies the car-specific parts of a maneuver list on top of ManeuverListBuilder. These are a
 * leading parkings entry with an optional tutorial entry, a footer that groups the route summary's
 * per-type warning counts into one warnings item, and a row with fuel and cost values. Each hook
 * appends to the inherited items list and never replaces it, so where these entries land depends
 * on when the base class invokes each hook.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.misc.DoubleIconItem;
import com.welrira.ui.activity.misc.ParkingsItem;
import com.welrira.ui.activity.misc.TutorialListItem;
import com.welrira.ui.activity.misc.WarningsListItem;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.model.FavoritesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CarManeuverListBuilder extends ManeuverListBuilder {

  public CarManeuverListBuilder(Context context, RouteDefinition routeDefinition, RouteTypes routeTypes,
                              DrawableFactory iconProvider, Resources resources,
                              boolean show24hClock, RouteProgressModel routeProgressModel,
                              WarningTypeList warningTypes,
                              FavoritesService userSettings) {
    super(resources, userSettings, routeTypes, routeProgressModel, routeDefinition, iconProvider, warningTypes, show24hClock, context);
  }
  
  @Override
  protected final void prepareItems() {
    // The parkings entry is always added. The tutorial entry follows it only while the
    // PARKINGS_ROUTE tutorial has not yet been shown for this context.
    items.add(new ParkingsItem());
    if (UserTutorialManager.isNotShown(UserTutorialManager.Type.PARKINGS_ROUTE, context)) {
      items.add(new TutorialListItem());
    }
  }

  @Override
  protected final void addFooterItems(final RouteSummary summary) {
    // Warning types that share a category collapse into one Warning whose count is the sum of
    // their counts and whose icons list holds one icon per type.
    Map<Short, WarningsListItem.Warning> warnings = new HashMap<Short, WarningsListItem.Warning>();
    ArrayList<WarningsListItem.Warning> list = new ArrayList<WarningsListItem.Warning>();
    // warnings without a category each get their own negative key
    short key = -1;
    for (Map.Entry<Integer, Integer> entry: summary.countsByType.entrySet()) {
      final Integer typeId = entry.getKey();
      // The looked-up type is used below without a null check, so every type id in countsByType
      // has to resolve in routeObjects.
      final WarningType type = routeObjects.findById(typeId);
      final Drawable source = iconProvider.createDrawable(DrawableKey.fromIcon(typeId, IconStoreKind.WARNING));
      Short category;
      if (type.category != null) {
        category = type.category;
      } else {
        // Because of the pre-decrement, the first uncategorised type gets key -2, the next -3, and
        // so on. Each uncategorised type therefore forms its own group.
        category = (short) --key;
      }
      if (warnings.get(category) == null) {
        warnings.put(category, new WarningsListItem.Warning());
      }
      WarningsListItem.Warning warning = warnings.get(category);
      warning.count += entry.getValue();
      // Inserting at index 0 reverses the iteration order. If types A then B fall in one category,
      // the icons end up as [B, A].
      warning.icons.add(0, source);
    }
    
    // HashMap iteration order is unspecified, so the order of the groups is tied neither to
    // category values nor to the summary's order.
    for (Map.Entry<Short, WarningsListItem.Warning> entry : warnings.entrySet()) {
        list.add(entry.getValue());
    }
    // When the summary carries no warning counts, no warnings item is added at all.
    if (!list.isEmpty()) {
        items.add(new WarningsListItem(list));
    }
  }

  @Override
  protected final void addExtras(final RouteSummary summary) {
    // Each text and its icon stay null when the matching summary field is null. The DoubleIconItem
    // is added regardless, so the row appears even with both halves empty.
    String costs = null;
    if (summary.costFactor != null) {
      costs = formatDistance(summary.costFactor);
    }
    Drawable costsIcon = null;
    if (costs != null) {
      costsIcon = resources.getDrawable(R.drawable.pay_road);
    }
    String fuel = null;
    if (summary.costAdjust != null) {
      // String.format uses the default locale. A costAdjust of 6.5 gives "6.50 l" with a dot
      // separator, or "6,50 l" where a comma is the decimal mark.
      fuel = String.format("%.02f", summary.costAdjust) + " l";
    }
    Drawable fuelIcon = null;
    if (fuel != null) {
      fuelIcon = resources.getDrawable(R.drawable.fuel);
    }
    items.add(new DoubleIconItem(fuelIcon, fuel, costsIcon, costs));
  }

  @Override
  protected final int getIconRes() {
    return R.drawable.route_car;
  }

}
