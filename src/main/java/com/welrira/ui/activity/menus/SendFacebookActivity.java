/*
 * Shares a location on Facebook. start() passes the point wrapped under 'point', and
 * onContextReady shows a FacebookShareDialog for it. shareLocation then runs a FacebookPostRequest
 * for the point and message on the task runner, reporting to a FacebookShareListener.
 */
package com.welrira.ui.activity.menus;

import android.app.Activity;
import android.content.Intent;

import com.welrira.protocol.objects.model.GeoPoint;
import com.welrira.services.context.ContextService;
import com.welrira.tasks.FacebookPostRequest;
import com.welrira.ui.activity.core.ContextServiceActivity;
import com.welrira.utils.DataChunkParcelable;

public class SendFacebookActivity extends ContextServiceActivity {

	@Override
	protected final void onContextReady(boolean initialized, ContextService context) {
		super.onContextReady(initialized, context);

		// The dialog is shown only while the inherited freshStart flag is true.
		if (this.freshStart) {
			GeoPoint point = GeoPoint.fromParcelable(DataChunkParcelable.fromIntent(this.getIntent(), "point"));
			FacebookShareDialog dialog = FacebookShareDialog.newInstance(point);
			dialog.show(getSupportFragmentManager(), "facebokDialog");
		}
	}

	public final void shareLocation(GeoPoint point, String message) {
		this.getTaskRunner().execute(new FacebookShareListener(this), new FacebookPostRequest(point, message), this);
	}

	public static void start(Activity activity, GeoPoint point) {
		Intent intent = new Intent(activity, SendFacebookActivity.class);
		intent.putExtra("point", DataChunkParcelable.wrap(point));
		activity.startActivity(intent);
	}
}
