/*
 * Base for dialogs tied to a pending route request. takePending fetches the entry stored under the
 * subclass's getActionId, removes it from routeItems and returns it. It returns null when the
 * activity has no core service context.
 */
package com.welrira.ui.activity.dialogs;

import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.routes.PendingRoute;
import com.welrira.services.routes.RouteActions;
import com.welrira.ui.activity.core.CoreActivity;

abstract class PendingRequestDialog extends BaseDialog {
   protected abstract int getActionId();

   protected PendingRoute takePending() {
      // The host must be a CoreActivity, or this cast fails.
      CoreServiceContext ctx = ((CoreActivity)this.getActivity()).getContextService();
      if(ctx != null) {
         RouteActions ra = ctx.routes;
         int id = this.getActionId();
         PendingRoute pr = ra.routeItems.get(id);
         ra.routeItems.remove(id);
         return pr;
      } else {
         return null;
      }
   }
}
