/*
 * Shows a user ID and password passed in through an Intent, then hands the caller's original data
 * back. startForResult copies the credentials out of the caller's Intent and also nests that whole
 * Intent under "extra.data". onBackClicked returns that nested Intent with RESULT_OK, so the
 * caller gets back exactly what it supplied.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;

public class RegistrationDataActivity extends CoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.registration_data);
		
		Intent intent = getIntent();
		
		final Credentials creds = intent.getParcelableExtra("extra.credentials");
		final TextView idView = (TextView) findViewById(R.id.registration_id);
		final TextView passwordView = (TextView) findViewById(R.id.registration_passwd);		
		
		// startForResult passes null credentials when it got no data.
		if (creds != null) {
			idView.setText(creds.userId);
			// The password line is built from a format template that takes the password label and
			// the password as its two arguments.
			passwordView.setText(String.format(getString(R.string.justified_registration_data_template), getString(R.string.account_password), creds.password));
		}
		
		
	}

	public void onBackClicked(View view) {
		Intent resultIntent = getIntent().getParcelableExtra("extra.data");
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	
	public static void startForResult(Activity context, Intent data) {

		// data may be null; then neither credentials nor "extra.data" are put, and onBackClicked
		// returns RESULT_OK with a null Intent.
		final Credentials creds = data != null ? data.<Credentials>getParcelableExtra("extra.credentials") : null;
			
		Intent intent = new Intent(context, RegistrationDataActivity.class);
		intent.putExtra("extra.credentials", creds);
		if (data != null) {
			intent.putExtra("extra.data", data);
		}
		context.startActivityForResult(intent, 5635);
	}

}
