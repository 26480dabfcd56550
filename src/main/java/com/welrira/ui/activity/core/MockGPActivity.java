/*
 * Shows the title and message of a ServicePackage passed in the 'service' extra and returns the
 * same package to the caller under 'service'. The result is RESULT_OK from onOk and
 * RESULT_CANCELED from cancel or back.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.utils.DataChunkParcelable;

public class MockGPActivity extends CoreActivity {

	private ServicePackage serviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mock_gp_market);
		Intent callingIntent = this.getIntent();
		this.serviceInfo = ServicePackage.fromChunk(DataChunkParcelable.fromIntent(callingIntent, "service"));
		TextView smsTitle = (TextView) this.findViewById(R.id.smsTitle);
		TextView smsMessage = (TextView) this.findViewById(R.id.smsMessage);
		smsTitle.setText(this.serviceInfo.title);
		smsMessage.setText(this.serviceInfo.message);
	}

	public void onOk(View view) {
		Intent result = new Intent().putExtra("service", DataChunkParcelable.fromBuilder(this.serviceInfo));
		this.setResult(Activity.RESULT_OK, result);
		this.finish();
	}

	public void onCancel(View view) {
		// Cancel goes through onBackPressed, so both paths set the same cancelled result.
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent result = new Intent().putExtra("service", DataChunkParcelable.fromBuilder(this.serviceInfo));
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		this.setResult(Activity.RESULT_CANCELED, result);
		super.onBackPressed();
	}

}
