/*
 * On click, loads the daylight detector's state from model.txt in the app's external files
 * directory and shows a short toast saying whether loadState returned true.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;
import android.widget.Toast;

import com.welrira.services.context.ContextService;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.core.DaylightService;

import java.io.File;

final class ExportModelListener implements View.OnClickListener {

	private final SettingsDebugActivity activity;
	private final ContextService contextService;

	ExportModelListener(SettingsDebugActivity activity, ContextService contextService) {
		this.activity = activity;
		this.contextService = contextService;
	}

	@Override
	public final void onClick(View v) {
        // getExternalFilesDir(null) is the app-specific external files root; Android returns null
        // for it when shared storage is unavailable.
        File modelFile = new File(activity.getExternalFilesDir(null), "model.txt");
        DayNightTimeManager dayNightTimeManager = contextService.serviceHost.dayNight;
        // Only a DaylightService has a detector; with any other day/night manager the click does
        // nothing and no toast appears.
        if (dayNightTimeManager instanceof DaylightService) {
            DaylightService daylightService = (DaylightService) dayNightTimeManager;
            boolean success = daylightService.detector.loadState(modelFile);
            Toast.makeText(activity, success ? "Succeed" : "fail", Toast.LENGTH_SHORT).show();
        }
	}
}
