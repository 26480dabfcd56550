/*
 * Lists route alternatives in a dialog and reports the chosen one's route key, together with the
 * alternatives info, to the route dialog host. The route types and the alternatives travel in the
 * fragment arguments. Each row looks up its route type by the summary's route index and formats
 * its text according to that type's conveyance. Cancelling the dialog reports the first
 * alternative as the choice.
 */
package com.welrira.ui.activity.map.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.Collections;
import java.util.List;

@SuppressLint("InflateParams")
public final class RouteAlternativesDialog extends MapDialogFragmentBase {
	/**
	 * Argument bundle keys; the route types are stored wrapped in a DataChunkParcelable, while the
	 * alternatives are stored directly as a Parcelable.
	 */
	private static String routeTypesArgKey = "param.route_types";
	private static String alternativesArgKey = "param.alternative_routes";

	private static final class RouteSummaryAdapter extends ArrayAdapter<RouteSummary> {

		private final Resources resources;
		private final RouteTypes routeTypes;
		
		public RouteSummaryAdapter(Context context, List<RouteSummary> objects, RouteTypes routeTypes) {
			super(context, android.R.layout.simple_list_item_2, objects);
			this.resources = context.getResources();
			this.routeTypes = routeTypes;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final View view;

			// New rows get the medium text style once; recycled rows keep it from when they were
			// first inflated.
			if (convertView == null) {
				view = View.inflate(getContext(), R.layout.simple_listview_row_layout, null);
				TextView title = (TextView)view.findViewById(com.welrira.legacy.R.id.title);
				title.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
			}
			else {
				view = convertView;
			}

			TextView title = (TextView)view.findViewById(com.welrira.legacy.R.id.title);
			TextView summary = (TextView)view.findViewById(R.id.summary);
			final SpannableStringBuilder buffer = new SpannableStringBuilder();

			final RouteSummary routeSummary = getItem(position);
			// A route type must exist for this index, because its conveyance is read right away.
			RouteType routeType = routeTypes.findById(Integer.valueOf(routeSummary.routeIndex));
			int category = routeType.conveyance;
			
			int pos;
			// category 3 shows the route description, every other one the detail or the type name
			if (category == 3) {
				buffer.append(routeSummary.description).append(' ');
			}
			else {
				buffer.append(routeSummary.detail != null ? routeSummary.detail : routeType.name).append(' ');
			}
			
			// pos marks the end of the first line, so the accent colour covers the newline, the
			// duration and the distance. Example: a non-3 row with detail "Fastest" reads "Fastest
			// \n[duration] [distance]", and everything after "Fastest " is coloured.
			pos = buffer.length();
			buffer
				.append('\n')
				.append('[').append(routeSummary.getDurationText()).append(']');
			
			if (category != 3) {
				buffer.append(" [").append(FormatUtils.formatDistance(routeSummary.distance, resources)).append(']');
			}
			
			buffer.setSpan(new ForegroundColorSpan(resources.getColor(R.color.navi_accented)), pos, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title.setText(buffer);
			// The second line comes from the summary's own label for this conveyance category.
			summary.setText(routeSummary.getLabel(category));
			return view;
		}
	}

	public static RouteAlternativesDialog newInstance(RouteAlternativesInfo alternativesInfo, RouteTypes routeTypes) {
		final RouteAlternativesDialog dialog = new RouteAlternativesDialog();
		final Bundle args = new Bundle();
		args.putParcelable(routeTypesArgKey, DataChunkParcelable.fromBuilder(routeTypes));
		args.putParcelable(alternativesArgKey, alternativesInfo);
		dialog.setArguments(args);
		return dialog;
	}

	private RouteAlternativesInfo getAlternativesInfo() {
		return (RouteAlternativesInfo)getArguments().getParcelable(alternativesArgKey);
	}
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final RouteAlternativesInfo alternatives = getAlternativesInfo();

		final View contentsView = getActivity().getLayoutInflater().inflate(R.layout.simple_listview_layout, null);
		final ListView listView = (ListView)contentsView.findViewById(android.R.id.list);
		// The adapter gets a read-only view of the summaries, so adding or removing through it
		// throws UnsupportedOperationException.
		listView.setAdapter(new RouteSummaryAdapter(getActivity(),
			Collections.unmodifiableList(alternatives.summaries), RouteTypes.fromStorage(DataChunkParcelable.fromBundle(getArguments(), routeTypesArgKey))));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the summaries list directly, because the adapter shows that
				// list in order.
				RouteSummary routeSummary = Collections.unmodifiableList(getAlternativesInfo().summaries).get(position);
				getMapHost().onAlternativeChosen(routeSummary.routeKey, alternatives);
				// Dismissing commits a fragment transaction, which the support library rejects
				// after the activity state is saved, so the dialog stays open unless the activity
				// is resumed. The host must be a CoreActivity for this cast.
				if (((CoreActivity)getActivity()).getResumed()) {
					dismiss();
				}
			}
		});

		return new NaviAlertDialogBuilder(getActivity())
			.setTitle(R.string.search_s_choose)
			.setView(contentsView)
			.create();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling reports the first summary as the default choice; the list must not be empty,
		// or get(0) throws IndexOutOfBoundsException.
		RouteSummary routeSummary = Collections.unmodifiableList(getAlternativesInfo().summaries).get(0);
		getMapHost().onAlternativeChosen(routeSummary.routeKey, getAlternativesInfo());
		super.onCancel(dialog);
	}

}
