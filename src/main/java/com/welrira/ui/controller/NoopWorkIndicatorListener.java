/*
 * Ignores every work-type update; IndicatorFactory hands it out where no animated indicator is
 * shown.
 */
package com.welrira.ui.controller;

import com.welrira.ui.glmap.WorkTypeListener;
import com.welrira.ui.model.WorkIndicatorModel;

final class NoopWorkIndicatorListener implements WorkTypeListener {
   @Override
   public final void onWorkType(WorkIndicatorModel model) {
   }
}
