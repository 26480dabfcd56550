/*
 * Stores the current route's summary and raises one-shot flags that RouteInfoBinder consumes to
 * show dialogs.
 */
package com.welrira.ui.model;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSummary;

public final class RouteInfoModel extends ObservableModel {

  public boolean infoPending;
  public boolean abroadChanged;
  public boolean downloadPending;

  public boolean downloadHandled;
  public boolean infoEnabled;

  public boolean abroad;

  RouteSummary summary;
  /**
   * Time needed for travel, in minutes.
   */
  private float durationMinutes;

  public final void setRoute(RouteDefinition route) {
    boolean notify = false;

    boolean abroad = RouteDefinition.isLoop(route.routeData);

    // Raised only on a change from false to true; a change back to false is recorded silently.
    if (abroad && this.abroad != abroad) {
      abroadChanged = true;
      notify = true;
    }
    this.abroad = abroad;
    summary = route.routeSummary;
    // Divides by 60, so routeData.duration is taken as seconds; for example, 5400 gives 90
    // minutes.
    this.durationMinutes = route.routeData.duration / 60.0F;

    if (!downloadHandled) {
      downloadPending = true;
      notify = true;
    }

    // While info is disabled, infoPending is set and listeners are notified on every call,
    // whatever the other flags say.
    if (!infoEnabled) {
      infoPending = true;
      notifyListeners();
    }
    else if (notify) {
      notifyListeners();
    }
  }
}
