package com.welrira.ui.activity.menus.fragments;

import com.welrira.ui.controller.MenuBarItem;

/**
 * A stateless singleton. The menu item id is ignored, and every action goes to
 * TripPlannerActivity.doNothing.
 */
final class PlannerActivityDismissListener implements MenuBarItem.ActionExecutor {
   static final MenuBarItem.ActionExecutor INSTANCE = new PlannerActivityDismissListener();

   private PlannerActivityDismissListener() {
   }

   @Override
   public final void handleMenuAction(int id) {
      TripPlannerActivity.doNothing();
   }
}
