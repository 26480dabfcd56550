/*
 * Result of matching a location against one section. It holds the progress, entry timestamp,
 * distance passed, the entering warning, the exit gateway id and a flag for a warning along the
 * section. Its ordering is by timestamp, so results from newer entries sort first.
 */
package com.welrira.ui.location;

import android.support.annotation.NonNull;

import com.welrira.net.protocol.objects.Warning;

public final class SnappedSection implements Comparable {
  public final float progress;
  final long timestamp;
  final double passed;
  public final Warning inGateway;

  private final Long outGatewayId;
  public final boolean warningAlong;

  public SnappedSection(float progress, long timestamp, double passed, Warning inGateway, Long outGatewayId, boolean warningAlong) {
    this.progress = progress;
    this.timestamp = timestamp;
    this.passed = passed;
    this.inGateway = inGateway;
    this.outGatewayId = outGatewayId;
    this.warningAlong = warningAlong;
  }

  @Override
  public int compareTo(@NonNull Object o) {
    // Subtracting this timestamp from the other puts larger timestamps first. The long difference
    // is cut to int, so a gap outside the int range keeps only its low 32 bits and can change
    // sign.
    return (int) (((SnappedSection) o).timestamp - this.timestamp);
  }

  @Override
  public String toString() {
    return "SnappedSectionControl {" +
            "progress=" + progress +
            ", timestamp=" + timestamp +
            ", passed=" + passed +
            ", inGateway=" + inGateway +
            ", outGatewayId=" + outGatewayId +
            ", warningAlong=" + warningAlong +
            '}';
  }
}
