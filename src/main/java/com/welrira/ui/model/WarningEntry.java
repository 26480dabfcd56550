/*
 * Plain holder that pairs a warning type with its location list, plus mutable acknowledged (which
 * may be null) and opposite-direction flags.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.WarningType;

public final class WarningEntry {
   public final LocationInfoList locationInfos;
   public Boolean acknowledged;
   public boolean oppositeDirection;
   public final WarningType warningType;

   public WarningEntry(WarningType warningType, LocationInfoList locationInfos) {
      this.warningType = warningType;
      this.locationInfos = locationInfos;
   }
}
