package com.welrira.ui.activity.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.PublicTransportStopList;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.activity.core.CoreListActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.ScreenTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stops of one public transport leg by name. The stop picked comes back as a waypoint
 * at its location.
 */
public final class ManoeuvresPTOStopsActivity extends CoreListActivity {

	private static final String EXTRA_STOPS = "stops";
	private static final String RESULT_STOP = "result.stop";

	private PublicTransportStopList stops;

	public static Intent createIntent(Context context, PublicTransportStopList stops) {
		return new Intent(context, ManoeuvresPTOStopsActivity.class).putExtra(EXTRA_STOPS, DataChunkParcelable.fromBuilder(stops));
	}

	public static Waypoint getSelectedStop(Intent data) {
		return Waypoint.fromHolder(DataChunkParcelable.fromIntent(data, RESULT_STOP));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.simple_list);

		ScreenTitle screenTitle = (ScreenTitle) findViewById(R.id.screen_title);
		screenTitle.setCaption(R.string.pto_stops);
		screenTitle.setIconRightVisibility(View.GONE);

		this.stops = new PublicTransportStopList(DataChunkParcelable.fromIntent(getIntent(), EXTRA_STOPS).getBundle());
		List<String> names = new ArrayList<String>(this.stops.size());
		for (PublicTransportStop stop : this.stops) {
			names.add(stop.name);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Waypoint stop = new Waypoint(new PointLocation(this.stops.elements[position].location));
		setResult(RESULT_OK, new Intent().putExtra(RESULT_STOP, DataChunkParcelable.fromBuilder(stop)));
		finish();
	}
}
