package com.welrira.ui.activity.map.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.Map;

/**
 * The downloaded route at a glance: its type, time and length, and how many warnings of each type
 * lie along it.
 */
public final class RouteInfoDialog extends MapDialogFragmentBase {

	private static final String summaryArgKey = "param.route_summary";
	private static final String routeTypesArgKey = "param.route_types";
	private static final String warningTypesArgKey = "param.warning_types";

	public static RouteInfoDialog newInstance(RouteSummary summary, RouteTypes routeTypes, WarningTypeList warningTypes) {
		final RouteInfoDialog dialog = new RouteInfoDialog();
		final Bundle args = new Bundle();
		args.putParcelable(summaryArgKey, summary);
		args.putParcelable(routeTypesArgKey, DataChunkParcelable.fromBuilder(routeTypes));
		args.putParcelable(warningTypesArgKey, DataChunkParcelable.fromBuilder(warningTypes));
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final RouteSummary summary = getArguments().getParcelable(summaryArgKey);
		final RouteType routeType = RouteTypes.fromStorage(DataChunkParcelable.fromBundle(getArguments(), routeTypesArgKey)).findById(summary.routeIndex);
		final WarningTypeList warningTypes = WarningTypeList.wrap(DataChunkParcelable.fromBundle(getArguments(), warningTypesArgKey));
		final StringBuilder text = new StringBuilder();
		text.append('[').append(summary.getDurationText()).append("] [")
			.append(FormatUtils.formatDistance(summary.distance, getResources())).append(']');
		for (Map.Entry<Integer, Integer> count : summary.countsByType.entrySet()) {
			WarningType type = warningTypes != null ? warningTypes.findById(count.getKey()) : null;
			text.append('\n').append(type != null ? type.name : String.valueOf(count.getKey())).append(": ").append(count.getValue());
		}
		return new NaviAlertDialogBuilder(getActivity())
			.setTitle(routeType != null ? routeType.name : summary.description)
			.setMessage(text)
			.setPositiveButton(R.string.ok, null)
			.create();
	}
}
