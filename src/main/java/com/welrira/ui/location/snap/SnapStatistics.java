/*
 * Counts consecutive snap outcomes. Each update grows one counter of each pair (failed or
 * succeeded, wrong or proper direction) and zeroes the other, so every counter is a current run
 * length. All counters reset when a candidate's route carries a profile unlike the last one seen.
 */
package com.welrira.ui.location.snap;

import android.support.annotation.NonNull;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RevisionDigest;

public final class SnapStatistics implements SnapCounter {

  private int snapFailCount;
  private int snapSuccessCount;
  private int wrongDirectionCount;
  private int properDirectionCount;

  /**
   * Candidates without a route leave this token as it was, so they never cause a reset.
   */
  private NetLocation routeToken = new NetLocation(new RevisionDigest(new byte[] { 0 }));

  @Override
  public void update(@NonNull SnapCandidate candidate) {
    NetLocation previousToken = this.routeToken;
    if (candidate.route != null) {
      this.routeToken = candidate.route.profile;
    }
    // Resetting before counting makes the first candidate on a new route start its runs at 1.
    if (!this.routeToken.equals(previousToken)) {
      reset();
    }

    snapFailCount = !candidate.snapped ? snapFailCount + 1 : 0;
    snapSuccessCount = candidate.snapped ? snapSuccessCount + 1 : 0;
    wrongDirectionCount = candidate.wrongDirection ? wrongDirectionCount + 1 : 0;
    properDirectionCount = !candidate.wrongDirection ? properDirectionCount + 1 : 0;
  }

  @Override
  public int getSnapFailCount() {
    return snapFailCount;
  }

  @Override
  public int getWrongDirectionCount() {
    return wrongDirectionCount;
  }

  @Override
  public int getSnapSuccessCount() {
    return snapSuccessCount;
  }

  @Override
  public int getProperDirectionCount() {
    return properDirectionCount;
  }

  @Override
  public String toString() {
    return "snapToRouteFailInARawCount: " + snapFailCount
            + ", snapToRouteSuccessInARawCount: " + snapSuccessCount + ',' + '\n'
            + "routeWrongDirectionInARawCount: " + wrongDirectionCount
            + ", routeProperDirectionInARawCount: " + properDirectionCount;
  }

  @Override
  public void reset() {
    snapFailCount = 0;
    snapSuccessCount = 0;
    wrongDirectionCount = 0;
    properDirectionCount = 0;
  }
}
