/*
 * Holds the latest route alternatives and notifies observers each time they are set, including
 * when they are set to null.
 */
package com.welrira.ui.model;

import com.welrira.services.navigation.RouteAlternativesInfo;

import java.util.Collections;

public final class AlternativesModel extends ObservableModel {

  public RouteAlternativesInfo alternatives;

  /**
   * Only ever raised here, never lowered by setting null; RouteInfoBinder reads it and resets it.
   */
  boolean hasAlternatives;

  public final void setAlternatives(RouteAlternativesInfo alternatives) {
    this.alternatives = alternatives;
    if (alternatives != null && alternatives.summaries != null
        && !Collections.unmodifiableList(this.alternatives.summaries).isEmpty()) {
      hasAlternatives = true;
    }
    notifyListeners();
  }
}
