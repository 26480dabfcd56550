/*
 * Picks the anomaly reporter: the network singleton when either flavor's isGetne flag is set,
 * otherwise one shared no-op reporter.
 */
package com.welrira.anomaly;

import com.welrira.Flavor;

public final class AnomalyReporters {
  private static final AnomalyReporter reporter = new NoOpAnomalyReporter();

  public static AnomalyReporter getReporter() {
    if (!Flavor.GOOGLE.isGetne && !Flavor.GETNE.isGetne) {
      return reporter;
    }
    return NetworkAnomalyReporter.getInstance();
  }
}
