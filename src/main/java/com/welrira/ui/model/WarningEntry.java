package com.welrira.ui.model;

import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.WarningType;

public final class WarningEntry {
   public final LocationInfoList warningType;
   /**
    * Starts null; the constructor never sets it.
    */
   public Boolean acknowledged;
   public boolean oppositeDirection;
   public final WarningType warning;

   public WarningEntry(WarningType w, LocationInfoList type) {
      this.warning = w;
      this.warningType = type;
   }
}
