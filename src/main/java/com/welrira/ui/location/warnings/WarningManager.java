/*
 * Owns the list of pending warnings and the two producers that fill it, a route checker and a
 * proximity listener. Both get this manager so they can check type settings and append to the
 * shared list.
 */
package com.welrira.ui.location.warnings;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.warnings.WarningPair;

import java.util.ArrayList;
import java.util.List;

public final class WarningManager {
  private final DefaultRegistry settings;

  public final List<WarningPair> pending = new ArrayList<>();
  public final RouteWarningChecker routeChecker;
  public final WarningProximityListener proximityListener;

  public WarningManager(DefaultRegistry settings) {
    this.settings = settings;

    this.routeChecker = new RouteWarningChecker(this);
    this.proximityListener = new WarningProximityListener(this);
  }

  final boolean isWarningTypeEnabled(final int warningTypeId) {
    // The key ends in the type id, and the pref_warning_settings boolean resource is the default
    // when the setting is absent.
    return this.settings.getBoolean("warning.types.settings." + warningTypeId, R.bool.pref_warning_settings);
  }

  public final void add(WarningPair warningPair) {
    // No duplicate check is made, so the same pair can be pending more than once.
    this.pending.add(warningPair);
  }
}
