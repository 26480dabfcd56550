/*
 * Turns route-planning options into multi-line text for display. One private constructor takes a
 * saved route and the other takes current planner settings. buildSummary reads the options and
 * time from whichever is present. It writes a planned arrival or departure line, then option lines
 * that depend on whether the options are driving options or public-transport settings.
 * describeRoute and describeSettingsText prepend the matching route type's name when one is found,
 * then trim the result.
 */
package com.welrira.ui.activity.menus.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.PublicTransportSettings;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.StorableObject;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.FormatUtils;

import java.util.Date;

public final class RouteDescriptionBuilder {
   /**
    * Lines are separated with the platform line separator, which the final trim removes at either
    * end.
    */
   private static final String lineSeparator = System.getProperty("line.separator");
   private final Context context;
   private final Resources resources;
   private final RouteTypes routeData;
   private final PointDeclaration route;
   private final MultiRouteSettings settings;

   private RouteDescriptionBuilder(Context context, RouteTypes data, MultiRouteSettings settings) {
      this.context = context;
      this.resources = context.getResources();
      this.routeData = data;
      this.settings = settings;
      this.route = null;
   }

   private RouteDescriptionBuilder(Context context, PointDeclaration route, RouteTypes data) {
      this.context = context;
      this.resources = context.getResources();
      this.routeData = data;
      this.route = route;
      this.settings = null;
   }

   private String buildSummary() {
      StringBuilder builder = new StringBuilder();
      StorableObject options;
      Date time;
      // options and time come from the settings when no route was given
      if(this.route == null) {
         // In settings mode, the options are looked up for the route type that the settings
         // resolve from routeData.
         options = this.settings.getRouteOptions(this.settings.getRouteType(this.routeData));
         time = this.settings.dateTime;
      } else {
         options = this.route.kind;
         time = this.route.timestamp;
      }

      boolean arrival = false;
      boolean publicTransport = options instanceof PublicTransportSettings;
      if(publicTransport) {
         arrival = ((PublicTransportSettings)options).isArrivalTime();
      }

      // A time line is written for arrival plans, or for a departure time later than now; a past
      // or missing departure time writes nothing. An arrival with no time shows the current time.
      if(arrival || time != null && time.getTime() > System.currentTimeMillis()) {
         if(time == null) {
            time = new Date();
         }

         builder.append(this.resources.getString(arrival?R.string.planner_planed_arrival:R.string.planner_planed_departure));
         builder.append(' ');
         // Times on today's date show the clock only; other days put the locale's short date and a
         // comma before it.
         if(!DateUtils.isToday(time.getTime())) {
            builder.append(DateFormat.getDateFormat(this.context).format(time));
            builder.append(", ");
         }

         builder.append(DateFormat.getTimeFormat(this.context).format(time));
         builder.append(lineSeparator);
      }

      if(options instanceof RouteOptions) {
         // When toll is false the uses-toll-roads text is chosen; when true, the avoid-toll-roads
         // text.
         boolean usesTollRoads = !((RouteOptions)options).toll;
         builder.append(this.resources.getString(usesTollRoads?R.string.planner_uses_toll_roads:R.string.planner_avoid_toll_roads));
         builder.append(' ');
         builder.append(lineSeparator);
      } else if(publicTransport) {
         PublicTransportSettings transportSettings = (PublicTransportSettings)options;
         boolean avoidChanges = transportSettings.avoidChanges;
         // Avoid-changes and avoid-buses share one line, joined by the "and avoid buses" string
         // when both are set; the separator is added once if either is set.
         if(avoidChanges) {
            builder.append(this.resources.getString(R.string.planner_avoid_changes));
         }

         if(transportSettings.avoidBuses) {
            if(avoidChanges) {
               builder.append(' ');
               builder.append(this.resources.getString(R.string.planner_and_avoid_buses));
            } else {
               builder.append(this.resources.getString(R.string.planner_avoid_buses));
            }
            builder.append(lineSeparator);
         } else if(avoidChanges) {
            builder.append(lineSeparator);
         }

         String avoidLines = transportSettings.avoidLines;
         if(FormatUtils.isNotBlank(avoidLines)) {
            builder.append(this.resources.getString(R.string.planner_avoid_lines));
            builder.append(' ');
            builder.append(avoidLines);
            builder.append(lineSeparator);
         }

         String preferLines = transportSettings.preferLines;
         if(FormatUtils.isNotBlank(preferLines)) {
            builder.append(this.resources.getString(R.string.planner_prefer_lines));
            builder.append(' ');
            builder.append(preferLines);
            builder.append(lineSeparator);
         }

         Integer publicMode = transportSettings.publicMode;
         if(publicMode != null) {
            // Only modes 0 to 2 have a name; for other values getPublicModeName returns -1 and the
            // line is skipped.
            int modeName = getPublicModeName(publicMode.intValue());
            if(modeName != -1) {
               builder.append(this.resources.getString(R.string.planner_public_mode));
               builder.append(' ');
               builder.append(this.resources.getString(modeName));
               builder.append(lineSeparator);
            }
         }
      }

      return builder.toString();
   }

   public static String describeRoute(Context context, PointDeclaration route, RouteTypes routeTypes) {
      RouteDescriptionBuilder builder = new RouteDescriptionBuilder(context, route, routeTypes);
      String content = builder.buildSummary();
      // The route's rank serves as the route type id for the name lookup.
      RouteType rt = routeTypes.findById(route.getRank());
      if(rt != null) {
         content = rt.name + lineSeparator + content;
      }

      // Trimming drops the trailing separator left by the last line, and the one after the name
      // when the summary is empty.
      return content.trim();
   }

   public static String describeSettings(Context context, MultiRouteSettings settings, RouteTypes routeTypes) {
      // Gives the same result as describeSettingsText.
      return describeSettingsText(context, settings, routeTypes);
   }

   public static String describeSettingsText(Context context, MultiRouteSettings settings, RouteTypes routeTypes) {
      RouteType rt = routeTypes.findById(settings.routeTypeId);
      RouteDescriptionBuilder builder = new RouteDescriptionBuilder(context, routeTypes, settings);
      String content = builder.buildSummary();
      if(rt != null) {
         content = rt.name + lineSeparator + content;
      }

      return content.trim();
   }

   /**
    * Maps a public-transport mode number to its label resource: 0 optimal, 1 hurry, 2 convenient,
    * and -1 for anything else.
    */
   public static int getPublicModeName(int mode) {
      switch(mode) {
      case 0:
         return R.string.planner_public_mode_optimal;
      case 1:
         return R.string.planner_public_mode_hurry;
      case 2:
         return R.string.planner_public_mode_convenient;
      default:
         return -1;
      }
   }
}
